package com.elvalio.itelmobiledialer.video.encoding;

public final class H264ParameterSets {
}
