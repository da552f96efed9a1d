package com.norlatro.lib.zxing.camera.open;

/**
 * Represents a physical camera on an Android device and various cases thereof,
 * such as whether it is the front- or back-facing camera.
 */

public enum CameraFacing {
  /**
   * Only two values, so any other camera position must map to one of these.
   */
  BACK, FRONT
}
