/*
 * Picture viewer that adds nothing to PictureViewerCommonActivity and inherits all its behavior.
 */
package com.zenvitia.deal;

import com.calridor.deal.PictureViewerCommonActivity;

public class PictureViewerActivity extends PictureViewerCommonActivity {
}
