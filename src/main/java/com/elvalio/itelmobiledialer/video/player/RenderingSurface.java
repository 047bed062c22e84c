package com.elvalio.itelmobiledialer.video.player;

import android.view.Surface;

public final class RenderingSurface {

	final Surface surface;

	public RenderingSurface(Surface surface) {
		this.surface = surface;
	}
}
