package com.mibero.status.saver.whatscan.pro.statussaver.model;

import com.mibero.status.saver.whatscan.pro.statussaver.models.MediaItem;

/** A status image shown in a gallery slider: its name and path. */
public class StatusFileModel extends MediaItem {
}
