/*
 * Map overlay that keeps its markers in a list, shows each one with a bottom-centred marker and
 * paints its title in red beside it. Items are added one by one or cleared together. Each change
 * calls populate() so the base class reads size() and createItem() again.
 */
package com.lanberix.qattrack.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;

public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
    private Context context;
  
    public CustomItemizedOverlay(Context context, Drawable defaultMarker) {
   	 // boundCenterBottom sets the marker bounds so that its bottom centre sits on the item's
   	 // point.
   	 super(boundCenterBottom(defaultMarker));
   	this.context=context;
    }
    
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {  
        super.draw(canvas, mapView, shadow);                   
    	//Translate the GeoPoint to screen pixels  
        Projection projection = mapView.getProjection();  
        // Walks the items from last to first. For each one, the title is drawn 10 pixels right of
        // and 15 pixels above the point's screen position, over the markers already drawn by
        // super.draw.
        for (int index = size() - 1; index >= 0; index--) {  
        
         OverlayItem overLayItem = getItem(index);       
         String name = overLayItem.getTitle();          
         //Converts lat/lng-Point to coordinates on the screen  
         GeoPoint point = overLayItem.getPoint();  
         Point ptScreenCoord = new Point();    
         projection.toPixels(point, ptScreenCoord);  

         //Paint                
         Paint paint = new Paint();    
         paint.setColor(Color.RED);  
         paint.setTextSize(13);  
         canvas.drawText(name, ptScreenCoord.x + 10, ptScreenCoord.y - 15, paint);      
        }     
       } 
    
    protected boolean onTap(int i) {
        setFocus(mOverlays.get(i));
        return super.onTap(i);
      }
        
    /**
     * Like addOverlay, this calls populate() so the base class drops the removed items.
     */
    public void removeAll() {
    		if(mOverlays.size()>=0)
			mOverlays.removeAll(mOverlays);
		populate();
      }

    
    public void addOverlay(OverlayItem overlay) {
    	mOverlays.add(overlay);
        populate();
      }

      @Override
      protected OverlayItem createItem(int i) {
        // The base class supplies index i, which runs from 0 to size() minus 1.
        return mOverlays.get(i);
      }

      @Override
      public int size()                 {
        return mOverlays.size();
      }
      
    
}
