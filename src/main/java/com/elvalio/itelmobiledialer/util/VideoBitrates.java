package com.elvalio.itelmobiledialer.util;

public final class VideoBitrates {

	public static final String[] LABELS = { "High", "Medium", "Low" };
}
