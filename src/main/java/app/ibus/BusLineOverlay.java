/*
 * Marker overlay for Bus_Line_Map. Tapping a marker records it as the map's current item and shows
 * its title in a popup. Tapping elsewhere on the map hides that popup and removes its button from
 * the map view.
 */
package app.ibus;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import awz.map.BMapUtil;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
  *重写ItemizedOverlay并实现onTap(int index)和onTap(GeoPoint pt, MapView mapView)方法，用于显示弹出窗口
  */
 public class BusLineOverlay  extends ItemizedOverlay {
     final Bus_Line_Map lineMap;
     public BusLineOverlay(Bus_Line_Map lineMap,Drawable marker, MapView mMapView) {
         super(marker, mMapView);
         this.lineMap = lineMap;
     }

     public boolean onTap(int i) {
         OverlayItem item =getItem(i);
         this.lineMap.mCurItem= item;
         this.lineMap.popupText.setText(getItem(i).getTitle());
         // The text is set before the popup view is rendered to a bitmap, so the image carries the
         // new title.
         Bitmap[] bitMaps = {
                 BMapUtil.getBitmapFromView(this.lineMap.popupInfo)
         };
         this.lineMap.pop.showPopup(bitMaps, item.getPoint(), 32);
         return true;
     }

     public boolean onTap(GeoPoint pt, MapView mMapView) {
         //隐藏弹出窗口
         if (this.lineMap.pop!=null ) {
        	 this.lineMap.pop.hidePop();
             mMapView.removeView(this.lineMap.popupButton);
         }
         return false;
     }
  }
