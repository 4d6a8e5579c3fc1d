/*
 * Runs the lock-setup screen for either a numeric passcode or a drawn pattern, chosen by the byte
 * extra "set" in dispatchSetAction. Each flow has two stages: the first entry is checked (at least
 * six digits, or at least three pattern cells) and then entered again to confirm. Shared fields
 * decide which branch each click takes: confirmStage, passwordLength and isFirstStep for the
 * numpad, and confirmingPattern and firstPattern for the pattern. On success the password is
 * written through SecurityMyPref, result code 1 is set and finishActivity is called, which a
 * subclass may override.
 */
package com.security.manager;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ivymobi.applock.free.R;
import com.security.manager.meta.SecurityMyPref;
import com.security.manager.page.LockPatternUtils;
import com.security.manager.page.NumberDot;
import com.security.manager.page.SecurityPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置密码界面
 *
 */
public class SecuritySetPattern extends ClientActivitySecurity implements View.OnClickListener {
    /**
     * Counts digits typed during the first numeric entry. onClick adds to it only while
     * confirmStage is 0, backspace lowers it but not below zero, and it returns to 0 whenever the
     * entry is cleared.
     */
    int passwordLength = 0;
    public boolean confirmingPattern = false; // 是否处于二次输入密码状态
    /**
     * Holds the cells of the first accepted pattern for comparison with the confirming drawing. It
     * stays null until a first pattern of three or more cells is drawn.
     */
    public List<SecurityPatternView.Cell> firstPattern;
    /**
     * When true, the back view is hidden and success goes through finishSetup, after which this
     * flag is set back to false.
     */
    public boolean fromGuide = false;
    @InjectView(R.id.number_cancel)
    Button cancel;
    @InjectView(R.id.tip)
    TextView tip;
    NumberDot passwordDot;
    /**
     * Stays true until a digit is typed. While it is true, the OK button reads "use pattern" and
     * switches to the pattern flow instead of moving to the next stage.
     */
    public boolean isFirstStep = true;
    public byte confirmStage = 0; // 0:第一次输入密码; 1:确认密码

    public SecurityPatternView patternView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, and so before either setup method inflates a layout.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置密码。可取的值为：1 - 数字密码，2 - 手势密码，3 - 直接结束
     */
    @Override
    public void dispatchSetAction() {
        // A missing extra reads as 0, and any value outside 1 to 3 matches no case, so nothing is
        // shown or finished.
        switch (getIntent().getByteExtra("set", (byte) 0)) {
            case 1:
                setupPasswordLock();
                break;
            case 2:
                setupPatternLock();
                break;
            case 3:
                finishSetup();
                break;
        }
    }

    /**
     * Used on the success path when fromGuide is set. It only delegates to finishActivity, so
     * overriding finishActivity changes this path too.
     */
    public void finishSetup() {
        finishActivity();
    }

    @Override
    public void onClick(View view) {
        // The clicked view is cast to Button, so only Buttons can use this listener. The first
        // character of its label is the digit, e.g. a button labelled "7" sends '7' to
        // passwordDot.
        Button button = (Button) view;
        this.passwordDot.setNumber(button.getText().charAt(0));
        // Digits are counted only while the first entry is being typed.
        // The "< 6" check in the OK handler therefore means fewer than six digits were typed.
        if (confirmStage == 0) {
            ++this.passwordLength;
        }
        // 输入第一个数字后，更改按钮文字
        if (isFirstStep) {
            // Only the first digit after a reset relabels OK to "next". Backspacing to empty sets
            // isFirstStep back to true, so the next digit does this again.
            isFirstStep = false;
            Button okButton = (Button) findViewById(R.id.ok);
            okButton.setText(R.string.security_btn_next);
            okButton.setTextColor(getResources().getColor(R.color.security_numpad_font_color));
        }
    }


    public static void onPasswordVerified() {
    }

    /**
     * 恢复到第一次绘制手势的状态
     */
    public final void setupCancelButton() {
        // Clearing confirmingPattern makes the next drawing count as a new first entry. The cancel
        // listener is replaced here so that it switches to the numeric flow instead of restarting
        // the pattern.
        confirmingPattern = false;
        tip.setTextColor(getResources().getColor(R.color.security_body_text_1_inverse));
        tip.setText(R.string.security_draw_pattern);
        tip.setVisibility(View.VISIBLE);
        // 绑定取消按钮
        cancel.setVisibility(View.VISIBLE);
        cancel.setText(R.string.security_use_normal);
        cancel.setTextColor(getResources().getColor(R.color.security_numpad_font_color));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupPasswordLock();
                Tracker.sendEvent("设置", "设置数字密码", "设置数字密码");
            }
        });
    }

    /**
     * 手势密码
     */
    final void setupPatternLock() {
        if (SecurityMyPref.shouldShowGuide()) {
            SecurityMyPref.markGuideShown();
            Tracker.sendEvent("引导界面", "设置手势密码", "设置手势密码");
        } else {
            Tracker.sendEvent("设置", "设置手势密码", "设置手势密码");
        }
        // inject has to follow setContentView because it looks up number_cancel and tip in the
        // current content.
        this.setContentView(R.layout.security_pattern_view_set);
        ButterKnife.inject(this);
        View backView = findViewById(R.id.back);
        if (this.fromGuide) {
            backView.setVisibility(View.GONE);
        }

        patternView = (SecurityPatternView) findViewById(R.id.lpv_lock);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Every completed drawing arrives here, and confirmingPattern chooses between checking a
        // first entry and comparing against firstPattern.
        patternView.setOnPatternListener(new SecurityPatternView.OnPatternListener() {
            @Override
            public final void onPatternDetected(List<SecurityPatternView.Cell> cells) {
                // 二次输入界面设置图案后，进行判断操作
                if (confirmingPattern) {
                    // 如果二次输入界面两次输入的密码不相同
                    if (!LockPatternUtils.patternsMatch(cells, firstPattern)) {
                        // 在二次输入界面输入密码与一次输入时不符时，界面样式变红色
                        patternView.setDisplayMode(SecurityPatternView.DisplayMode.Wrong);
                        // A mismatch turns the tip red. After 700 ms on the main looper the
                        // drawing is cleared and the confirm prompt comes back, while
                        // confirmingPattern stays true so the user tries the confirmation again.
                        tip.setTextColor(0xffcc0000);
                        tip.setText(R.string.security_password_not_match);

                        // 700ms 以后，界面恢复提示输入第二次密码的样式
                        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternView.clearPattern();
                                tip.setTextColor(getResources().getColor(R.color.security_body_text_1_inverse));
                                tip.setText(R.string.security_draw_pattern_next);
                            }
                        }, 700);
                    } else {
                        // 二次输入界面两次输入的密码相同，密码设置成功
                        try {
                            // The first pattern is turned into a string by LockPatternUtils and
                            // stored with the numeric flag set to false.
                            SecurityMyPref.edit().setPassword(LockPatternUtils.patternToString(firstPattern), false).setNumericPassword(false).apply();
                            Toast.makeText(SecuritySetPattern.this.context, R.string.security_password_setsuccessful, Toast.LENGTH_SHORT).show();
                            // Result code 1 reports a successful set to the caller, the same code
                            // the numeric path uses.
                            SecuritySetPattern.this.setResult(1);
                            if (fromGuide) {
                                finishSetup();
                                fromGuide = false;
                            } else {
                                finishActivity();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(SecuritySetPattern.this.context, R.string.security_set_password_successful, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // 不是二次输入密码状态，判断输入密码位数
                    if (cells.size() < 3) {
                        // A drawing of fewer than three cells, e.g. two, gets the same 700 ms
                        // red-then-reset feedback, while three cells are accepted.
                        // confirmingPattern stays false, so the next drawing is again a first
                        // entry.
                        patternView.setDisplayMode(SecurityPatternView.DisplayMode.Wrong);
                        tip.setTextColor(0xffcc0000);
                        tip.setText(R.string.security_pattern_short);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternView.clearPattern();
                                tip.setTextColor(getResources().getColor(R.color.security_body_text_1_inverse));
                                tip.setText(R.string.security_draw_pattern_next);
                            }
                        }, 700);
                    } else {
                        // 第一次输入密码成功，记录输入的密码
                        if (firstPattern == null) {
                            // The cells are copied instead of keeping the passed list, and on
                            // later first entries the existing list is cleared and refilled.
                            firstPattern = new ArrayList<>(cells);
                        } else {
                            firstPattern.clear();
                            firstPattern.addAll(cells);
                        }
                        // 切换到二次输入状态
                        patternView.clearPattern();
                        // From this point the next drawing is compared with firstPattern, and the
                        // cancel button goes back to the first drawing through setupCancelButton.
                        confirmingPattern = true;
                        tip.setText(R.string.security_draw_pattern_next);
                        cancel.setVisibility(View.VISIBLE);
                        cancel.setText(R.string.security_reset_passwd_2_btn);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setupCancelButton();
                            }
                        });
                    }
                }
            }
        });
        // Puts the screen in the first-draw state and wires cancel to the numeric flow.
        setupCancelButton();
    }

    /**
     * Closes the activity. Both success paths end here, directly or through finishSetup, so an
     * override decides whether the screen stays open.
     */
    public void finishActivity() {
        finish();
    }

    /**
     * 数字密码
     */
    public final void setupPasswordLock() {
        // Replaces the whole content view, which drops any pattern views from an earlier
        // setupPatternLock, while the numpad fields keep their current values.
        this.setContentView(R.layout.security_password_setting);
        View backView = this.findViewById(R.id.back);
        if (this.fromGuide) {
            backView.setVisibility(View.GONE);
        }

        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SecuritySetPattern.this.onBackPressed();
            }
        });
        ImageView backspaceView = (ImageView) this.findViewById(R.id.backspace);
        backspaceView.setColorFilter(getResources().getColor(R.color.security_numpad_color));
        passwordDot = (NumberDot) findViewById(R.id.passwd_dot_id);
        passwordDot.setFlag(true);
        // Callback handed to NumberDot. When it reports a password, that password is saved as
        // numeric, result 1 is set and the activity closes through the same fromGuide logic as the
        // pattern path.
        passwordDot.checkListener = new NumberDot.ICheckListener() {
            public final void onChecked(String password) {
                SecurityMyPref.edit().setPassword(password, true).setNumericPassword(true).apply();
                SecuritySetPattern.this.setResult(1);
                Toast.makeText(SecuritySetPattern.this.context, R.string.security_password_setsuccessful, Toast.LENGTH_SHORT).show();
                if (fromGuide) {
                    finishSetup();
                    fromGuide = false;
                } else {
                    finishActivity();
                }
            }
        };
        final Button okButton = (Button) this.findViewById(R.id.ok);
        okButton.setText(R.string.security_use_pattern);
        okButton.setVisibility(View.VISIBLE);
        okButton.setBackgroundDrawable(null);
        okButton.setTextColor(getResources().getColor(R.color.security_numpad_font_color));
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //按下的是“使用手势密码”
                if (isFirstStep) {
                    // With no digit typed, OK means "use pattern" and replaces the numpad with the
                    // pattern screen.
                    setupPatternLock();
                    Tracker.sendEvent("设置", "设置手势密码", "设置手势密码");
                } else if (confirmStage == 0) {
                    //第一次输入密码
                    if (passwordLength < 6) {
                        //密码长度小于规定
                        passwordLength = 0;
                        // Example: typing four digits gives passwordLength 4, so the entry is
                        // cleared, the count reset and a too-short message shown. Six or more
                        // digits move on to confirmation.
                        SecuritySetPattern.this.passwordDot.clear();
                        Toast.makeText(SecuritySetPattern.this, R.string.security_password_short, Toast.LENGTH_LONG).show();
                    } else if (SecuritySetPattern.this.passwordDot.isEmpty()) {
                        SecuritySetPattern.onPasswordVerified();
                    } else {
                        //密码符合标准，进入下一个阶段
                        confirmStage++;
                        // Moving to confirmStage 1 clears the dots and relabels OK, the title and
                        // the tip for the repeated entry. passwordLength is not counted during
                        // this stage.
                        SecuritySetPattern.this.passwordDot.setFlag(false);
                        SecuritySetPattern.this.passwordDot.clear();
                        okButton.setText(R.string.security_reset_passwd_2_btn);

                        okButton.setTextColor(getResources().getColor(R.color.security_numpad_font_color));
                        okButton.setBackgroundDrawable(null);
                        ((TextView) SecuritySetPattern.this.findViewById(com.privacy.api.R.id.title)).setText(R.string.security_set_confirm_password);
                        ((TextView) findViewById(R.id.tip)).setText(R.string.security_confirm_passwd_tip);
                    }
                } else if (confirmStage == 1) {
                    //返回第一个阶段
                    confirmStage = 0;
                    // Pressing OK during confirmation returns to the first stage. It resets the
                    // count, the dots and isFirstStep, and restores the first-stage labels.
                    passwordLength = 0;
                    SecuritySetPattern.this.passwordDot.setFlag(false);
                    SecuritySetPattern.this.passwordDot.clear();
                    isFirstStep = true;
                    okButton.setText(R.string.security_use_pattern);

                    ((TextView) findViewById(com.privacy.api.R.id.title)).setText(R.string.security_set_password);
                    ((TextView) findViewById(R.id.tip)).setText(R.string.security_set_passwd_tip);
                }
            }
        });

        //退格键
        this.findViewById(R.id.backspace).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Removes the last dot. The count is held at zero because backspace can be pressed
                // with nothing typed, or during confirmation when digits are not counted.
                SecuritySetPattern.this.passwordDot.deleteNumber();
                try {
                    if (SecuritySetPattern.this.passwordLength > 0) {
                        SecuritySetPattern.this.passwordLength--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 如果输入已清空，恢复“使用手势密码”按钮
                if (SecuritySetPattern.this.passwordDot.isEmpty() && !isFirstStep) {
                    // Once every digit is deleted, OK goes back to "use pattern", so the next
                    // press switches flows instead of moving on.
                    isFirstStep = true;
                    okButton.setText(R.string.security_use_pattern);
                    okButton.setBackgroundDrawable(null);
                    okButton.setTextColor(getResources().getColor(R.color.security_numpad_font_color));
                }
            }
        });
        //左下角按钮，用于返回上一级
        this.findViewById(R.id.number_cancel).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                //如果是第一个阶段，则直接返回上个界面
                if (confirmStage == 0) {
                    // In the first stage this key acts as back. During confirmation it drops to
                    // stage 0 and clears the entry.
                    onBackPressed();
                } else {
                    //返回第一个阶段
                    confirmStage--;
                    passwordLength = 0;
                    SecuritySetPattern.this.passwordDot.setFlag(false);
                    SecuritySetPattern.this.passwordDot.clear();
                    ((TextView) SecuritySetPattern.this.findViewById(com.privacy.api.R.id.title)).setText(R.string.security_set_password);
                    isFirstStep = true;
                    okButton.setText(R.string.security_use_pattern);
                }
            }
        });
    }
}
