package com.elsaren;

final class ImmersiveModeRunnable implements Runnable {
  final AndroidActivity activity;
  
  ImmersiveModeRunnable(final AndroidActivity activity) {
    super();
    this.activity = activity;
  }
  
  public final void run() {
    // Sticky immersive full screen with hidden navigation and status bars
    AndroidActivity.sActivity.renderView.setSystemUiVisibility(5894);
  }
}
