/*
 * Draws a vertical strip of index letters and reports which letter a touch lands on. setLetters
 * stores the letters and resizes the view, onDraw paints one letter per fixed 20dp slot, and
 * dispatchTouchEvent maps the touch Y to a letter index. On press and drag it calls the listener
 * and shows a centered toast with the letter; on other actions it hides the background and the
 * toast. preText_ and indexToast_ are shared between the touch handling and toastIndex.
 */
package com.valritro.com.gzedu.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.DensityUtils;
import com.valritro.com.gzedu.Utils.ScreenUtils;
import com.valritro.com.gzedu.Utils.ToastHelper;

public class SlideBar extends View {

	public SlideBar(Context context) {
		super(context);
	}

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Paint paint = new Paint();

	private OnTouchLetterChangeListenner listenner;

	private boolean showBg = false;

	public String[] letters = new String[0]; // 索引显示

	private ToastHelper indexToast_;

	public void setLetters(String[] letters) {
		// A null array becomes empty but leaves the height unchanged; otherwise getLayoutParams
		// must already be non-null, so call this only once the view has layout params.
		this.letters = letters == null ? new String[0] : letters;
		if (letters != null) {
			int len = letters.length;
			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = caculateHeight(getContext(), len);
			setLayoutParams(params);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters == null || letters.length == 0)
			return;

		int width = getWidth();
		int single_height = caculateSingleHeight(getContext());

		if (showBg) {
			canvas.drawColor(Color.parseColor("#55000000")); // 设置背景颜色
		}

		paint.setColor(Color.BLACK);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		paint.setTextSize(width / 2f);

		Paint.FontMetrics fond_metrics = paint.getFontMetrics();
		// toph is the slot height minus (text height minus 5dp), and top works out to about half
		// of (text height minus 5dp). With a 20px slot, 30px text and 5dp = 5px: toph = -5 and top
		// = 15/2 + 5 = 12, so the first baseline is at 32.
		int toph = single_height
				- (((int) Math.ceil((fond_metrics.descent - fond_metrics.ascent)) - DensityUtils.dp2px(getContext(), 5f)));
		int top = ((toph + single_height) / 2 - toph);

		int index = 0;
		for (String letter : letters) {
			// Centers each letter horizontally; the text size is half the view width.
			float xPos = width / 2f - paint.measureText(letter) / 2f;
			canvas.drawText(letter, xPos, top + ((index + 1) * (single_height)), paint);
			index++;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float y = event.getY();// 点击y坐标
		// The touch Y is taken as a fraction of the whole height, including the extra slot from
		// caculateHeight. With 26 letters at 20px each the height is 540, so y = 100 gives
		// 100/540*26 = 4.81, which becomes index 4.
		int index = (int) (y / getHeight() * (letters.length));// 点击y坐标所占总高度的比例*letterView的数组长度=要显示的字符的索引
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			showBg = true;
			if (listenner != null && index >= 0 && index < letters.length) {// 防止越界
				listenner.onTouchLetterChange(event, letters[index]);
				// 传出要显示的字符
				toastIndex(index);
				invalidate();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (listenner != null && index >= 0 && index < letters.length) {// 防止越界
				listenner.onTouchLetterChange(event, letters[index]);
				// 传出要显示的字符
				toastIndex(index);
			}
			break;

		default:
			showBg = false;
			if (indexToast_ != null)
				indexToast_.cancel();
			// Clearing preText_ makes the next press toast its letter even if it is the same one
			// as before.
			preText_ = null;

			if (listenner != null && index > 0 && index < letters.length)// 防止越界
				listenner.onTouchLetterChange(event, letters[index]);// 传出要显示的字符
			invalidate();
			break;
		}
		// Every event is consumed, so the view keeps receiving the rest of the gesture.
		return true;
	}

	private String preText_;

	private void toastIndex(int index) {
		String text = letters[index];
		// Repeated move events over the same letter return here without touching the toast.
		if (text.equals(preText_))
			return;

		preText_ = text;
		// The toast is built lazily once and reused: 100dp square, centered, with no animation.
		if (indexToast_ == null) {
			indexToast_ = new ToastHelper(getContext());
			indexToast_.setGravity(Gravity.CENTER, 0, 0);
			indexToast_.disableAnimation();
			int wh = (int) (ScreenUtils.getDensity(getContext()) * 100);
			indexToast_.setLayoutParams(wh, wh);
			View v=LayoutInflater.from(getContext()).inflate(R.layout.slide_bar_toast, null);
			indexToast_.setView(v);
			indexToast_.setDuration(Toast.LENGTH_SHORT);
		}
		// The root view of slide_bar_toast must be a TextView, or this cast fails.
		TextView text_txt = (TextView) indexToast_.getView();
		text_txt.setText(text);
		indexToast_.show();
	}

	public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner 
			listenner) {
		this.listenner = listenner;
	}

	/**
	 * 接口
	 * 
	 */
	public interface OnTouchLetterChangeListenner {
		public void onTouchLetterChange(MotionEvent event, String letter);
	}

	private static int caculateSingleHeight(Context context) {
		return DensityUtils.dp2px(context, 20);
	}

	public static int caculateHeight(Context context, int len) {
		// Reserves one slot beyond the letter count, e.g. 26 letters give 27 * 20dp.
		return caculateSingleHeight(context) * (len + 1);
	}
}
