/*
 * An image view that is placed by handing it a PointF, whose x and y become the view's on-screen
 * position through setX and setY.
 */
package com.norlatro.app.view;

import android.content.Context;
import android.graphics.PointF;

import com.custom.view.MyImageView;

public class MImageView extends MyImageView {

    public MImageView(Context context) {
        super(context);
    }


    public void setPointF(PointF pointF) {
        this.setX(pointF.x);
        this.setY(pointF.y);
    }

}
