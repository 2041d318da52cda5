/*
 * Shows a modal dialog with a message, an optional check box and up to two buttons. It is
 * configured through the nested Builder and assembled in Builder.create, which inflates the
 * layout, fills in the message and check box, and wires the dismiss listener and buttons. The
 * dialog keeps a reference to its Builder because the check box view is stored there. isChecked on
 * either object reads that box. show is create plus Dialog.show, with any exception turned into a
 * null result.
 */
package com.soldaren.wallpaper.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.soldaren.wallpaper.R;

/**
 * 广告关闭对话框
 */
public class AdCloseDialog extends Dialog{
    ///////////////////////////////////////////////////////
    /////////////////////////私有变量///////////////////////
    ///////////////////////////////////////////////////////
    private Builder builder = null;

    ///////////////////////////////////////////////////////
    /////////////////////////构造函数///////////////////////
    ///////////////////////////////////////////////////////
    protected AdCloseDialog(Context context, int theme, Builder _builder) {
        super(context, theme);
        // Kept so that isChecked can reach the check box that create stored on the builder.
        builder = _builder;
    }

    ///////////////////////////////////////////////////////
    /////////////////////////公有接口///////////////////////
    ///////////////////////////////////////////////////////
    /**
     * 返回不再显示界面是否勾中
     * @return true/false
     */
    public boolean isChecked(){
        // Returns false when no builder was given or no check box has been created yet.
        return builder != null && builder.isChecked();
    }

    /**
     * Every setter returns the builder for chaining. Nothing is applied until create runs, so
     * changes made after create do not affect an existing dialog.
     */
    public static class Builder{
        private Context context;                    // 上下文
        private CharSequence message;               // 文本信息
        private float lineSpacingMultiplier;        // 行距

        private String checkBoxText; // 不再显示字段
        /**
         * Filled in by create, not by a setter; the same builder used for a second create points
         * at the newer dialog's box.
         */
        private CheckBox checkBox; // 不再显示选择框
        private boolean checkBoxChecked; // 不再显示勾选情况
        private CompoundButton.OnCheckedChangeListener checkBoxListener;

        private boolean cancelable = true; // 是否可取消
        private boolean canceledOnTouchOutside = true;  // 是否点击别的地方取消当前对话框（默认允许，此处实现默认行为）

        private String leftButtonText; // 底部按钮文字
        private String rightButtonText; // 底部按钮文字

        /**
         * A value of 0 counts as unset and leaves the layout's own color.
         */
        private int leftButtonTextColor;
        private int rightButtonTextColor;

        private AdCloseDialog.OnClickListener leftButtonListener; //左侧按钮回调
        private AdCloseDialog.OnClickListener neutralListener;
        private AdCloseDialog.OnClickListener rightButtonListener;//右侧按钮回调
        private AdCloseDialog.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 通过Id设置对话框内容文本
         */
        public Builder setMessage(int message) {
            // Resolves the resource id at call time through the builder's context, so the context
            // must be set before this is called.
            this.message = context.getText(message);
            return this;
        }
        /**
         * 设置对话框内容文本
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }
        public Builder setLineSpacingMultiplier(float ratio){
            lineSpacingMultiplier = ratio;
            return this;
        }

        /**
         * Passing null or empty text hides the box when the dialog is created; init is its
         * starting state.
         */
        public Builder setCheckBox(String text, boolean init, CompoundButton.OnCheckedChangeListener onCheckedChangeListener){
            this.checkBoxText = text;
            this.checkBoxChecked = init;
            this.checkBoxListener = onCheckedChangeListener;
            return this;
        }

        /**
         * 返回不再显示界面是否勾中
         * @return true/false
         */
        public boolean isChecked(){
            // Reads the live view state rather than checkBoxChecked, which only holds the initial
            // value.
            return checkBox != null && checkBox.isChecked();
        }

        /**
         * 设置对话框是否可取消
         */
        public Builder setCancelable(boolean flag) {
            this.cancelable = flag;
            return this;
        }

        /**
         * 设置是否点击别的地方取消
         * @param canceledOnTouchOutside true 如果想要被取消
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnDismissListener(AdCloseDialog.OnDismissListener listener){
            this.onDismissListener = listener;
            return this;
        }

        /**
         * 左侧按钮信息
         */
        public Builder setLeftButton(String text, AdCloseDialog.OnClickListener listener){
            this.leftButtonText = text;
            this.leftButtonListener = listener;
            return this;
        }

        public Builder setRightButton(String text,AdCloseDialog.OnClickListener listener){
            this.rightButtonText = text;
            this.rightButtonListener = listener;
            return this;
        }

        public Builder setLeftButtonTextColor(int color){
            leftButtonTextColor = color;
            return this;
        }

        public Builder setRightButtonTextColor(int color){
            rightButtonTextColor = color;
            return this;
        }

        /**
         * 构建AdCloseDialog
         */
        public AdCloseDialog create() {
            // The inflater comes from the builder's context, and the dialog uses the Common_Dialog
            // theme.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            // 构造代码实现的对话框
            final AdCloseDialog dialog = new AdCloseDialog(context, R.style.Common_Dialog, this);
            View layout = inflater.inflate(R.layout.wallpaperdd_dialog_native_ad_close, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView messageTv = layout.findViewById(R.id.message);
            messageTv.setText(message);
            // LinkMovementMethod makes clickable spans in the message respond to taps.
            messageTv.setMovementMethod(LinkMovementMethod.getInstance());
            // 0, the field's default, means no multiplier was set, so the TextView keeps its
            // normal spacing.
            if (lineSpacingMultiplier != 0) {
                messageTv.setLineSpacing(0, lineSpacingMultiplier);
            }

            // Stored on the builder so that both isChecked methods can read the box later.
            checkBox = layout.findViewById(R.id.check_cb);
            if(!TextUtils.isEmpty(checkBoxText)){
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(checkBoxChecked);
                checkBox.setText(checkBoxText);
                checkBox.setOnCheckedChangeListener(checkBoxListener);
            }else{
                checkBox.setVisibility(View.GONE);
            }

            // 关闭事件
            if(onDismissListener != null){
                // The wrapper forwards the AdCloseDialog itself rather than the DialogInterface it
                // receives, which matches the OnDismissListener signature.
                dialog.setOnDismissListener(dialog1 -> {
                    if(onDismissListener != null){
                        onDismissListener.onDismiss(dialog);
                    }
                });
            }

            // 处理按钮
            bindButtons(layout, dialog);

            // Applied after the buttons are bound; both default to true unless the builder changed
            // them.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            dialog.setContentView(layout);

            return dialog;
        }

        /**
         * Any exception from building or showing is printed and turned into a null return, so
         * callers must handle null.
         */
        public AdCloseDialog show(){
            try {
                AdCloseDialog dialog = create();
                dialog.show();
                return dialog;
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }

        private void bindButtons(View v, final AdCloseDialog dialog) {
            View equityButtonLayout = v.findViewById(R.id.equity_button_ll);
            View equityLine = v.findViewById(R.id.line1);

            // The button row and its divider are always made visible; only the individual buttons
            // can be hidden.
            equityButtonLayout.setVisibility(View.VISIBLE);
            equityLine.setVisibility(View.VISIBLE);

            // 右侧按钮
            TextView rightButton = v.findViewById(R.id.rightButton);
            // A null text hides the button; an empty string still shows it with no text.
            if (rightButtonText != null) {
                if (rightButtonTextColor != 0) {
                    rightButton.setTextColor(rightButtonTextColor);
                }
                rightButton.setText(rightButtonText);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, a click just dismisses; with one, the dialog stays
                        // open unless the listener dismisses it.
                        if (rightButtonListener != null) {
                            rightButtonListener.onClick(dialog);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }else{
                rightButton.setVisibility(View.GONE);
            }

            // 左侧按钮
            TextView transparentButton = v.findViewById(R.id.leftButton);
            if (leftButtonText != null) {
                if (leftButtonTextColor != 0) {
                    transparentButton.setTextColor(leftButtonTextColor);
                }
                transparentButton.setText(leftButtonText);
                transparentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (leftButtonListener != null) {
                            leftButtonListener.onClick(dialog);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }else{
                // Same rule as the right button: no text means the button is hidden.
                transparentButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 监听对话框被删除
     */
    public interface OnDismissListener{
        /**
         * Receives the AdCloseDialog that was dismissed.
         */
        void onDismiss(AdCloseDialog dialog);
    }

    /**
     * 监听对话框里的按钮点击事件
     */
    public interface OnClickListener {
        /**
         * This method will be invoked when a button in the dialog is clicked.
         *
         * @param dialog the dialog that received the click
         */
        void onClick(AdCloseDialog dialog);
    }
}
