package com.elvalio.itelmobiledialer.util;

public final class VideoBitrates {

	public static final String[] LABELS = { "High", "Medium", "Low" };

	public static final int[] RATES = { 1000000, 500000, 250000 };
}
