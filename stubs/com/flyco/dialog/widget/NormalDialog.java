// Stand-in for the Flyco dialog library (not served): a dialog with a title, a content text and one to three
// buttons, built in code; every chained setter takes effect when it is shown.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {
    /** Title at the left (0) or centred (1). */
    private int style = 0;
    private String title = "温馨提示";
    private String content = "";
    private boolean titleShow = true;
    private int titleTextColor = Color.parseColor("#61AEDC");
    private int contentTextColor = Color.parseColor("#383838");
    private int dividerColor = Color.parseColor("#DCDCDC");
    private int contentGravity = Gravity.CENTER_VERTICAL;
    private int btnNum = 2;
    private String[] btnTexts = {"取消", "确定", "继续"};
    private int[] btnTextColors = {Color.parseColor("#383838"), Color.parseColor("#383838"), Color.parseColor("#383838")};
    private final OnBtnClickL[] listeners = new OnBtnClickL[3];
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private LinearLayout root;
    private boolean dismissing;

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public NormalDialog style(int style) { this.style = style; return this; }

    public NormalDialog title(String title) { this.title = title; return this; }

    public NormalDialog content(String content) { this.content = content; return this; }

    public NormalDialog isTitleShow(boolean titleShow) { this.titleShow = titleShow; return this; }

    public NormalDialog titleTextColor(int color) { this.titleTextColor = color; return this; }

    public NormalDialog contentTextColor(int color) { this.contentTextColor = color; return this; }

    public NormalDialog contentGravity(int gravity) { this.contentGravity = gravity; return this; }

    public NormalDialog dividerColor(int color) { this.dividerColor = color; return this; }

    /**
     * Flyco's btnNum throws IllegalStateException for a count outside 1 to 3, but this stub clamps
     * it instead, so btnNum(5) gives three buttons and btnNum(0) gives one.
     */
    public NormalDialog btnNum(int btnNum) { this.btnNum = Math.max(1, Math.min(3, btnNum)); return this; }

    public NormalDialog btnText(String... texts) {
        // Flyco throws for more than three texts and puts a single text on the middle button. Here
        // texts beyond three are dropped and the rest fill slots from the left. A lone text still
        // labels a one-button dialog, because show reads slot 0 when btnNum is 1.
        System.arraycopy(texts, 0, btnTexts, 0, Math.min(3, texts.length));
        return this;
    }

    public NormalDialog btnTextColor(int... colors) {
        for (int i = 0; i < 3; i++) {
            btnTextColors[i] = colors[Math.min(i, colors.length - 1)];
        }
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet anim) { this.showAnim = anim; return this; }

    public NormalDialog dismissAnim(BaseAnimatorSet anim) { this.dismissAnim = anim; return this; }

    /** One listener per button, left to right. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        // Flyco throws for more than three listeners, where this stub drops the extras; as in
        // Flyco, a button with no listener dismisses the dialog.
        System.arraycopy(listeners, 0, this.listeners, 0, Math.min(3, listeners.length));
    }

    @Override
    public void show() {
        Context context = getContext();
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(15);
        if (titleShow) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(20);
            titleView.setTextColor(titleTextColor);
            titleView.setGravity(style == 1 ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
            titleView.setPadding(pad, pad, pad, pad);
            root.addView(titleView);
            root.addView(divider(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
        }
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextSize(16);
        contentView.setTextColor(contentTextColor);
        contentView.setGravity(contentGravity);
        contentView.setMinHeight(dp(68));
        contentView.setPadding(pad, pad, pad, pad);
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(divider(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
        LinearLayout buttons = new LinearLayout(context);
        for (int i = 0; i < btnNum; i++) {
            final int index = i;
            Button button = new Button(context);
            button.setText(btnTexts[btnNum == 1 ? 0 : i]);
            button.setTextColor(btnTextColors[i]);
            button.setBackgroundColor(Color.WHITE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listeners[index] != null) {
                        listeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            if (i > 0) {
                buttons.addView(divider(context), new LinearLayout.LayoutParams(dp(1), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            buttons.addView(button, new LinearLayout.LayoutParams(0, dp(45), 1));
        }
        root.addView(buttons);
        setContentView(root);
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.88),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        super.show();
        if (showAnim != null) {
            showAnim.playOn(root, null);
        }
    }

    @Override
    public void dismiss() {
        if (dismissAnim == null || root == null || !isShowing()) {
            super.dismiss();
        } else if (!dismissing) {
            dismissing = true;
            dismissAnim.playOn(root, new Runnable() {
                @Override
                public void run() {
                    dismissing = false;
                    NormalDialog.super.dismiss();
                }
            });
        }
    }

    private View divider(Context context) {
        View line = new View(context);
        line.setBackgroundColor(dividerColor);
        return line;
    }

    private int dp(int dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
