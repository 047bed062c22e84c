package com.elvalio.itelmobiledialer.video.player;

public final class RenderingSurface {
}
