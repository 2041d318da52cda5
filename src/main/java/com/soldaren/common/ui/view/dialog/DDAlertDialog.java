/*
 * Builds and shows a shared alert dialog from one inflated layout. The Builder gathers title,
 * message or custom content, buttons, checkbox, input hint and listeners through chained setters.
 * create() inflates the layout and shows or hides each part according to what was set. It wires
 * button clicks to the given listeners, falling back to dismiss when a listener is null. It also
 * keeps the input and checkbox views so the dialog, which holds its Builder, can read them back
 * later. buttonStyle selects one of two button rows; in the light row a lone button gets a fixed
 * width.
 */
package com.soldaren.common.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.R;
import com.soldaren.common.utils.DensityUtils;

public class DDAlertDialog extends Dialog {
	/**
	 * Values for setButtonStyle; any other value makes create call neither setup method, so no
	 * button gets text or a click listener.
	 */
	public static final int BUTTON_STYLE_EQUITY = 1;
	public static final int BUTTON_STYLE_LIGNT = 2;

	/**
	 * The builder that created this dialog; its editText and checkBox fields are assigned inside
	 * create, so the getters below read the live views.
	 */
	private Builder builder;

	protected DDAlertDialog(Context context, int theme, Builder builder) {
		super(context, theme);
		this.builder = builder;
	}

	/**
	 * Returns the trimmed input text, or an empty string when there is no builder or no input view
	 * was found.
	 */
	public String getEditText() {
		if (builder != null) {
			return builder.getEditText();
		} else {
			return "";
		}
	}

	/**
	 * False when there is no builder or no checkbox was bound; create binds the checkbox only when
	 * a message is set.
	 */
	public boolean isChecked() {
		return builder != null && builder.isChecked();
	}

	public static class Builder {
		private Context context;
		private int buttonStyle = BUTTON_STYLE_EQUITY;
		private boolean cancelable = true;
		private boolean canceledOnTouchOutside = true;
		private CharSequence title;
		private CharSequence message;
		private String leftButtonText;
		private String rightButtonText;
		private OnClickListener leftClickListener;
		private OnClickListener rightClickListener;
		private OnClickListener closeClickListener;
		private View contentView;
		private OnDismissListener dismissListener;
		private String editHint;
		private EditText editText;
		private String checkBoxText;
		private boolean checkBoxChecked;
		private CompoundButton.OnCheckedChangeListener checkedChangeListener;
		private CheckBox checkBox;
		private boolean closeButtonShown = false;
		/**
		 * Zero means keep the layout's colour, because the setup code skips setTextColor for 0;
		 * fully transparent black therefore cannot be set.
		 */
		private int leftButtonTextColor;
		private int rightButtonTextColor;
		private TextWatcher textWatcher;
		/**
		 * Zero leaves the message's line spacing untouched.
		 */
		private float lineSpacingMultiplier;

		public Builder(Context context) {
			this.context = context;
		}

		public DDAlertDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog keeps this builder so it can later read back the input and checkbox.
			final DDAlertDialog dialog = new DDAlertDialog(context, R.style.Common_Dialog, this);
			View layout = inflater.inflate(R.layout.common_dialog_ddalert, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams
					(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView tv_name = layout.findViewById(R.id.name);

			// Only null hides the title; an empty CharSequence still shows an empty title view.
			if (title != null) {
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText(title);
			} else {
				tv_name.setVisibility(View.GONE);
			}

			if (buttonStyle == BUTTON_STYLE_EQUITY) {
				setupEquityButtons(layout, dialog);
			} else if (buttonStyle == BUTTON_STYLE_LIGNT) {
				setupLightButtons(layout, dialog);
			}

			// Shown only after setCloseButtonClickListener has been called, even with a null
			// listener, in which case a click just dismisses.
			if (closeButtonShown) {
				View iv_close = layout.findViewById(R.id.close_iv);
				iv_close.setVisibility(View.VISIBLE);
				iv_close.setOnClickListener(view -> {
					if (closeClickListener != null) {
						closeClickListener.onClick(dialog);
					}else {
						dialog.dismiss();
					}
				});
			}

			LinearLayout content = layout.findViewById(R.id.content);
			// A message takes priority: when both a message and contentView are set, contentView
			// is ignored, and the checkbox is configured only in this branch.
			if (message != null) {
				content.setVisibility(View.VISIBLE);
				((TextView) layout.findViewById(R.id.message)).setText(message);
				((TextView) layout.findViewById(R.id.message)).setMovementMethod(LinkMovementMethod.getInstance()); //使用LinkMovementMethod后展示HTML文本中自带的超链接
				// setLineSpacing(0, m) adds no extra space and scales line height; for example,
				// 1.5 spaces the lines at 1.5 times the font height.
				if (lineSpacingMultiplier != 0F) {
					((TextView) layout.findViewById(R.id.message)).setLineSpacing(0, lineSpacingMultiplier);
				}

				checkBox = layout.findViewById(R.id.check_cb);
				// A null text leaves the checkbox as the layout defines it; an empty text hides
				// it.
				if (checkBoxText != null) {
					if (!checkBoxText.equalsIgnoreCase("")) {
						checkBox.setVisibility(View.VISIBLE);
						checkBox.setChecked(checkBoxChecked);
						checkBox.setText(checkBoxText);
						checkBox.setOnCheckedChangeListener(checkedChangeListener);
					} else {
						checkBox.setVisibility(View.GONE); // 如果不展示，一定要去掉
					}
				}
			} else if (contentView != null) {
				content.setVisibility(View.VISIBLE);
				// Clears whatever the content container already holds so that only contentView
				// remains, sized to fill it.
				content.removeAllViews();
				content.addView(contentView, new ViewGroup.LayoutParams
						(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}

			if (dismissListener != null) {
				// Adapts the framework callback so the listener receives this DDAlertDialog
				// instead of a DialogInterface.
				dialog.setOnDismissListener(dialog1 -> {
					if (dismissListener != null) {
						dismissListener.onDismiss(dialog);
					}
				});
			}

			editText = layout.findViewById(R.id.text_et);
			if (editText != null) {
				// TextUtils.isEmpty treats both null and "" as no hint, which hides the input; the
				// watcher is attached only when the input is shown.
				if (!TextUtils.isEmpty(editHint)) {
					editText.setVisibility(View.VISIBLE);
					editText.setHint(editHint);
					if (textWatcher != null) {
						editText.addTextChangedListener(textWatcher);
					}
				} else {
					editText.setVisibility(View.GONE);
				}
			}

			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Trims surrounding whitespace, so "  abc " returns "abc"; returns an empty string before
		 * create has run.
		 */
		public String getEditText() {
			if (editText != null) {
				return editText.getText().toString().trim();
			}
			return "";
		}

		public boolean isChecked() {
			return checkBox != null && checkBox.isChecked();
		}

		/**
		 * 设置按钮样式：
		 * BUTTON_STYLE_EQUITY 或 BUTTON_STYLE_LIGNT
		 */
		public Builder setButtonStyle(int style) {
			this.buttonStyle = style;
			return this;
		}

		/**
		 * 开关：
		 * 弹窗可被取消（如返回键）
		 */
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * 开关：
		 * 点击弹窗外的空白区域, 可关闭弹窗
		 */
		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		/**
		 * 设置复选框
		 */
		public Builder setCheckBox(String text, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
			checkBoxText = text;
			checkBoxChecked = checked;
			checkedChangeListener = listener;
			return this;
		}

		/**
		 * 设置关闭按钮点击监听器
		 * 如果不设置则默认为关闭弹出弹出窗口
		 */
		public Builder setCloseButtonClickListener(OnClickListener listener) {
			// Any call, even with a null listener, makes create show the close button.
			closeButtonShown = true;
			closeClickListener = listener;
			return this;
		}

		/**
		 * 设置自定义对话框内容
		 * 注意：当有消息message时，无法设置自定义内容
		 */
		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		/**
		 * 设置输入框
		 */
		public Builder setEditText(String hint, TextWatcher watcher) {
			editHint = hint;
			textWatcher = watcher;
			return this;
		}

		/**
		 * 二行按钮
		 * 左按钮
		 */
		public Builder setLeftButton(int textId, OnClickListener listener) {
			// The resource must resolve to plain text, because the CharSequence from getText is
			// cast to String.
			leftButtonText = (String) context.getText(textId);
			leftClickListener = listener;
			return this;
		}

		public Builder setLeftButton(String text, OnClickListener listener) {
			leftButtonText = text;
			leftClickListener = listener;
			return this;
		}

		/**
		 * 按钮字体颜色
		 */
		public Builder setLeftButtonTextColor(int color) {
			leftButtonTextColor = color;
			return this;
		}

		/**
		 * 设置消息行间距
		 */
		public Builder setLineSpacingMultiplier(float multiplier) {
			// Applied only to the message text, and only when the value is not 0.
			lineSpacingMultiplier = multiplier;
			return this;
		}

		/**
		 * 设置消息内容
		 */
		public Builder setMessage(int messageId) {
			message = context.getText(messageId);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		/**
		 * 注册对话框关闭的回调函数
		 */
		public Builder setOnDismissListener(OnDismissListener listener) {
			dismissListener = listener;
			return this;
		}

		public Builder setRightButton(int textId, OnClickListener listener) {
			rightButtonText = (String) context.getText(textId);
			rightClickListener = listener;
			return this;
		}

		public Builder setRightButton(String text, OnClickListener listener) {
			rightButtonText = text;
			rightClickListener = listener;
			return this;
		}

		/**
		 * 按钮字体颜色
		 */
		public Builder setRightButtonTextColor(int color) {
			rightButtonTextColor = color;
			return this;
		}

		/**
		 * 设置对话框标题
		 */
		public Builder setTitle(int titleId) {
			// As with the button text, the resource must resolve to plain text to survive the
			// String cast.
			title = (String) context.getText(titleId);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		/**
		 * Any exception from create or show is printed and null is returned, so callers must check
		 * for null.
		 */
		public DDAlertDialog show() {
			try {
				DDAlertDialog dialog = create();
				dialog.show();
				return dialog;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Shows the equity row with line1 and hides the light row. A button is shown only when its
		 * text is set, keeps its layout colour when its colour is 0, and dismisses on click when
		 * its listener is null.
		 */
		private void setupEquityButtons(View view, final DDAlertDialog dialog) {
			View equityButtonLl = view.findViewById(R.id.equity_button_ll);
			View line1 = view.findViewById(R.id.line1);
			View lightButtonLl = view.findViewById(R.id.light_button_ll);
			equityButtonLl.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			lightButtonLl.setVisibility(View.GONE);

			TextView leftButton = view.findViewById(R.id.leftButton);
			if (leftButtonText != null) {
				if (this.leftButtonTextColor != 0) {
					leftButton.setTextColor(this.leftButtonTextColor);
				}
				leftButton.setText(leftButtonText);
				leftButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View view) {
						if (leftClickListener != null) {
							leftClickListener.onClick(dialog);
						} else {
							dialog.dismiss();
						}
					}
				});
			} else {
				leftButton.setVisibility(View.GONE);
			}

			TextView rightButton = view.findViewById(R.id.rightButton);
			if (rightButtonText != null) {
				if (this.rightButtonTextColor != 0) {
					rightButton.setTextColor(this.rightButtonTextColor);
				}
				rightButton.setText(rightButtonText);
				rightButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View view) {
						if (rightClickListener != null) {
							rightClickListener.onClick(dialog);
						} else {
							dialog.dismiss();
						}
					}
				});
			} else {
				rightButton.setVisibility(View.GONE);
			}

		}

		/**
		 * Shows the light row and hides the equity row and line1; colours set on the builder are
		 * not applied here. count tracks how many buttons are visible so a lone button can be
		 * sized.
		 */
		private void setupLightButtons(View view, final DDAlertDialog dialog) {
			View equityButtonLl = view.findViewById(R.id.equity_button_ll);
			View line1 = view.findViewById(R.id.line1);
			View lightButtonLl = view.findViewById(R.id.light_button_ll);
			equityButtonLl.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			lightButtonLl.setVisibility(View.VISIBLE);

			int count = 0;
			TextView leftButton = view.findViewById(R.id.light_leftButton);
			if (leftButtonText != null) {
				++count;
				leftButton.setText(leftButtonText);
				leftButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View view) {
						if (leftClickListener != null) {
							leftClickListener.onClick(dialog);
						} else {
							dialog.dismiss();
						}
					}
				});
			} else {
				leftButton.setVisibility(View.GONE);
				// Cleared so that, when neither button has text, rightButton also becomes null
				// below; it is only used when count is 1.
				leftButton = null;
			}

			TextView rightButton = view.findViewById(R.id.light_rightButton);
			if (rightButtonText != null) {
				++count;
				rightButton.setText(rightButtonText);
				rightButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						if (rightClickListener != null) {
							rightClickListener.onClick(dialog);
						} else {
							dialog.dismiss();
						}
					}
				});
			} else {
				rightButton.setVisibility(View.GONE);
				// After this, rightButton points at the single visible button: left set and right
				// null gives count 1 and sizes the left button, while left null and right set
				// keeps the right one.
				rightButton = leftButton;
			}

			// 只有一个按钮时，固定其宽度
			if (count == 1) {
				ViewGroup.LayoutParams params = rightButton.getLayoutParams();
				// Setting weight to 0 stops the row's weight from stretching the button, so the
				// 120dp width holds; other parameter types are replaced with fresh 120 by 36 dp
				// LinearLayout parameters.
				if (params instanceof LinearLayout.LayoutParams) {
					((LinearLayout.LayoutParams) params).weight = 0;
					params.width = (int) DensityUtils.dp2px(120);
					rightButton.setLayoutParams(params);
				} else {
					rightButton.setLayoutParams(new LinearLayout.LayoutParams((int) DensityUtils.dp2px(120), (int) DensityUtils.dp2px(36)));
				}
			}
		}

	}
	

	/**
	 * Button and close callbacks receive the dialog in place of the default dismiss, so a listener
	 * that wants the dialog closed must dismiss it itself.
	 */
	public interface OnClickListener {
		void onClick(DDAlertDialog dialog);
	}

	public interface OnDismissListener {
		void onDismiss(DDAlertDialog dialog);
	}

}
