/*
 * The Builder gathers button labels and one callback before create() is called. create() returns a
 * bare vertical view of a title, a text field and a row of buttons, and the caller must place and
 * remove that view.
 */
package com.solmelor.window;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmelor.base.JSONParseLayout;
import com.solmelor.data.StaticParameter;

import org.json.JSONObject;

/**
 * 页面调用prompt()时弹出的输入框。Builder按页面传来的json（可选的title、hint）生成界面，
 * 确定时把输入的文字交给InputDialog.CallBack，取消时调用CancelBack。
 */
public class LanveriaInputDialog {

	public interface InputDialog {
		public void CallBack(String result);

		public void CancelBack();
	}

	public static class Builder {
		private final Context context;
		private final JSONObject obj;
		/**
		 * Button labels stay null unless set, and a null label shows as empty text.
		 */
		private String positiveText;
		private String negativeText;
		private InputDialog callback;

		public Builder(Context context, JSONObject obj) {
			this.context = context;
			this.obj = obj;
		}

		public Builder setPositiveButton(String text) {
			positiveText = text;
			return this;
		}

		public Builder setNegativeButton(String text) {
			negativeText = text;
			return this;
		}

		public Builder setCallback(InputDialog callback) {
			this.callback = callback;
			return this;
		}

		public View create() {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// A drawable cached under the key inputdialog is reused; otherwise a new one is built
			// through JSONParseLayout on each create.
			Drawable bg = StaticParameter.bitmap_hash.containsKey("inputdialog") ? StaticParameter.bitmap_hash
					.get("inputdialog") : new JSONParseLayout(context).getInputDialogBG();
			layout.setBackgroundDrawable(bg);

			TextView title = new TextView(context);
			// optString gives an empty string for a missing key, so the title and hint may be
			// blank.
			title.setText(obj.optString("title"));
			layout.addView(title);

			final EditText input = new EditText(context);
			input.setHint(obj.optString("hint"));
			layout.addView(input);

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			Button positive = new Button(context);
			positive.setText(positiveText);
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks do nothing when no callback was set. The text is read at click time,
					// so it is whatever the user has typed by then.
					if (callback != null) {
						callback.CallBack(input.getText().toString());
					}
				}
			});
			Button negative = new Button(context);
			negative.setText(negativeText);
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.CancelBack();
					}
				}
			});
			// Confirm sits to the left of cancel in the row.
			buttons.addView(positive);
			buttons.addView(negative);
			layout.addView(buttons);
			return layout;
		}
	}
}
