/*
 * An EditText that draws a delete icon near its right edge on every draw, and moves the cursor to
 * the end on every touch. It has only the two-argument constructor, the one used when inflating
 * from a layout. The constructor passes this view to a ClearButtonListener, which it registers as
 * the click listener.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zenvitia.R;

public class EditTextWithDel extends EditText {

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new ClearButtonListener(this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Bitmap delBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.my_edittext_del_pic);

		// 画图
		Paint paint = new Paint();
		float editHeight = this.getHeight();// 控件高度
		float iconTop = 0;
		// 确保这会找到图片
		if (delBitmap != null) {
			// Centers the icon vertically. Its left edge sits 1.3 icon widths from the right edge,
			// so a 400 px wide field with a 40 px icon gives delX = 348, kept in a field.
			iconTop = (float) (editHeight / 2 - delBitmap.getHeight() / 2.0F);
			delX = (float) (this.getWidth()-1.3*delBitmap.getWidth());
			canvas.drawBitmap(delBitmap, delX, iconTop, paint);
		}
	}

	// 到达右边一定距离
	float downX = 0;
	float delX = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 编辑框被点击时光标后置
		int position = this.getText().length();
		this.setSelection(position);
		downX = event.getX();
		return super.onTouchEvent(event);
	}

}
