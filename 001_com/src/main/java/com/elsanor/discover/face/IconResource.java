package com.elsanor.discover.face;

/**
 * Enumeration with all the icon resources used in the application.
 */
public enum IconResource
{
  /**
   * The application logo.
   */
  IC_APPLICATION("icon.png"),
  /**
   * The progress animation.
   */
  IC_PROGRESS("ic_progress.gif"),
  /**
   * The vendor logo.
   */
  IC_VENDOR("logo.png"),
  /**
   * The ACTi camera type.
   */
  IC_CAM_ACTI("acti.png"),
  /**
   * The IQEYE camera type.
   */
  IC_CAM_IQEYE("iqeye.png"),
  /**
   * The VIVOTEK camera type.
   */
  IC_CAM_VIVOTEK("vivotek.png"),
  /**
   * The IPCorder NVR device type.
   */
  IC_NVR_IPCORDER("ipcorder.png"),
  /**
   * The IPCorder NVR group device type.
   */
  IC_NVR_IPCORDER_GROUP("ipcorder-group.png"),
  /**
   * The IP-Unit HD NVR device type.
   */
  IC_NVR_IPUNITHD("ip-unit-hd.png"),
  /**
   * The Solstice NVR device type.
   */
  IC_NVR_SOLSTICE("solstice.png"),
  /**
   * The Karel NVR device type.
   */
  IC_NVR_KAREL("karel.png"),
  /**
   * The NETIO device type.
   */
  IC_IO_NETIO("netio.png"),
  /**
   * The NETIO 4 device type.
   */
  IC_IO_NETIO4("netio4.png"),
  /**
   * The NETIO 230B device type.
   */
  IC_IO_NETIO230B("netio-230b.png"),
  /**
   * The NETIO 230C device type.
   */
  IC_IO_NETIO230C("netio-230c.png"),
  /**
   * The NETIO 230CS device type.
   */
  IC_IO_NETIO230CS("netio-230cs.png"),
  /**
   * The IPPowerBar device type.
   */
  IC_IO_IPPOWERBAR("ippowerbar.png");

  /**
   * Retrieves the file name of this icon.
   *
   * @return the name of the icon's image file.
   */
  final String getFileName()
  {
    // A bare file name without directory; for example IC_IO_NETIO4 gives "netio4.png".
    return fileName;
  }

  /**
   * Constructs an icon declaration.
   *
   * @param imageName the name of the icon's image file.
   */
  IconResource(String imageName)
  {
    // Enum constructors are implicitly private, so the constants listed above are the only icons
    // that exist. Each constant is tied to exactly one image file name.
    fileName = imageName;
  }

  /**
   * Fixed when the constant is declared and never changed afterwards.
   */
  private final String fileName;
}
