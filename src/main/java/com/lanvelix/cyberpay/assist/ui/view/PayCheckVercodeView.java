/*
 * Composite view that shows a code-entry field and a send button, and drives an SMS
 * verification-code request. The click listener checks the phone number, then the static helpers
 * disable the button, start a 60-second countdown and run the request on a worker thread. Results
 * come back as Handler messages to handleMessage on the view's thread, which stores the returned
 * code object, notifies the listener, fills the code field, or restores the button after an error.
 * After canceled() every later message is ignored, and stopTimer() puts the button back in its
 * idle state for another send.
 */
package com.lanvelix.cyberpay.assist.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.common.util.DialogCreater;
import com.lanvelix.cyberpay.assist.common.util.ProgressDialogCreater;
import com.lanvelix.cyberpay.assist.common.util.ThreadUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

public class PayCheckVercodeView extends RelativeLayout implements
        Handler.Callback {
    /**
     * Optional field holding the receiving phone number; while it is null, the click handler keeps
     * the phoneNumber set through setRcvObj(String).
     */
    EditText receiverInput = null;
    CountDownTimer countDownTimer;
    private PayCheckVercodeView$VercodeListener vercodeListener;
    /**
     * Message 'what' codes that handleMessage dispatches on; they must stay distinct from each
     * other and from WHAT_MSG_GET_SMSCODE_OK, or a message would take the wrong branch.
     */
    int whatVercodeGot = 100;
    int whatVercodeError = 101;
    int whatShowProgress = 900;
    /**
     * Handler(Callback) binds to the Looper of the constructing thread, so messages posted from
     * the request thread are handled there, on the UI thread.
     */
    Handler handler = new Handler(this);
    private PayCheckVercodeView$Vercode vercode;
    Context context;
    private EditText codeInput;
    String phoneNumber;
    CardInfo cardInfo = null;
    private boolean isCanceled;
    /**
     * Prompt shown when no phone number is available; setInputErrorMsg replaces it.
     */
    String phoneErrorMsg = "请输入手机号";
    Button sendCodeButton;
    public static final String SMS_TEMPLATE_CARD_PAY = "0006";
    /**
     * Parameter map seeded with three empty keys in initView and handed out mutable through
     * getSmsRequestParameters.
     */
    Map smsRequestParameters = new HashMap();
    /**
     * Label restored on the send button after an error or stopTimer; when empty, the
     * cyberpay_common_get_vercode string is loaded and kept here.
     */
    String btnText;
    public static String CHANNEL_MOBILE = "1";
    public static String CHANNEL_EMAIL = "2";
    public static int WHAT_MSG_GET_SMSCODE_OK = 10001;

    public PayCheckVercodeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PayCheckVercodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Both constructors call this. It inflates the layout with no parent and adds it as this
     * view's child, wiring the send button to the click handler.
     */
    private void initView() {
        smsRequestParameters.put("LABLENO", "");
        smsRequestParameters.put("SHOP", "");
        smsRequestParameters.put("AMT", "");
        RelativeLayout relativeLayout = (RelativeLayout) RelativeLayout.inflate(
                context, R.layout.cyberpay_pay_check_vercode, null);
        codeInput = (EditText) relativeLayout
                .findViewById(R.id.id_edt_card_validno);
        sendCodeButton = (Button) relativeLayout
                .findViewById(R.id.id_common_check_vercode_btn_get_code);
        sendCodeButton.setOnClickListener(new PayCheckVercodeView$1(this));
        addView(relativeLayout);
    }

    /**
     * Acts only on a disabled button, so repeated calls do nothing extra; it also clears the
     * pressed look set by disableSendButton.
     */
    final void resetSendButton() {
        if (sendCodeButton != null && !sendCodeButton.isEnabled()) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setPressed(false);
        }
    }

    /**
     * Static so the click handler class can call it with the view; setPressed(true) keeps the
     * button looking held down while disabled.
     */
    static void disableSendButton(PayCheckVercodeView view) {
        if (view.sendCodeButton != null && view.sendCodeButton.isEnabled()) {
            view.sendCodeButton.setEnabled(false);
            view.sendCodeButton.setPressed(true);
        }
    }

    /**
     * An existing timer is reused rather than replaced; 60000 ms with a 1000 ms interval gives
     * roughly one tick per second for a minute.
     */
    static void startCountDown(PayCheckVercodeView view) {
        if (view.countDownTimer == null) {
            view.countDownTimer = new PayCheckVercodeView$2(view, 60000L, 1000L);
        }
        view.countDownTimer.start();
    }

    static void requestVercode(PayCheckVercodeView view) {
        ThreadUtil.run(new PayCheckVercodeView$4(view));
    }

    /**
     * Sets the flag that handleMessage checks first, so replies that arrive late from the request
     * thread are dropped, and releases the timer.
     */
    public void canceled() {
        this.isCanceled = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    public EditText getCodeInput() {
        return codeInput;
    }

    public Map getSmsRequestParameters() {
        return smsRequestParameters;
    }

    public String getVercode() {
        return codeInput.getText().toString();
    }

    public EditText getVercodeEditText() {
        return codeInput;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Once canceled, every message is consumed with no effect, including progress and autofill
        // messages.
        if (isCanceled) {
            return true;
        }

        // A non-null payload replaces the stored code object, and the listener then receives its
        // vaid.
        if (msg.what == whatVercodeGot) {
            ProgressDialogCreater.hideProgressDialog();
            if (msg.obj != null) {
                vercode = (PayCheckVercodeView$Vercode) msg.obj;
            }
            if (vercodeListener != null) {
                vercodeListener.onGeted(vercode.vaid);
            }
        } else if (msg.what == WHAT_MSG_GET_SMSCODE_OK) {
            // Autofill path: the payload is the code text itself, placed directly into the input.
            codeInput.setText((String) msg.obj);
        } else if (msg.what == whatVercodeError) {
            ProgressDialogCreater.hideProgressDialog();
            if (vercodeListener != null) {
                // The listener receives an empty id on failure.
                vercodeListener.onGeted("");
            }
            ResponseInfo responseInfo = (ResponseInfo) msg.obj;
            // CPFO010 can arrive in either retCode or respCode. That case shows the server message
            // with a dismiss callback and leaves the countdown and button as they are, while any
            // other error cancels the timer and restores the send button and its label
            // immediately.
            if ("CPFO010".equals(responseInfo.getRetCode())
                    || "CPFO010".equals(responseInfo.getRespCode())) {
                DialogCreater.showOneBtnDialogForErrorWithImg(context, responseInfo.getRetMsg(),
                        new PayCheckVercodeView$3(this));
            } else {
                DialogCreater.showOneBtnDialogForErrorWithImg(context, responseInfo.toString());
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                resetSendButton();
                if (Util.isEmpty(btnText)) {
                    btnText = context.getString(R.string.cyberpay_common_get_vercode);
                }
                sendCodeButton.setText(btnText);
            }
        } else if (msg.what == whatShowProgress) {
            // Only shows the dialog; the got and error branches are the ones that hide it.
            ProgressDialogCreater.showProgressDialog(context);
        }
        return true;

    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
        sendCodeButton.setText(btnText);
    }

    public void setCurrentCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setEDTHint(int id) {
        codeInput.setHint(id);
    }

    public void setInputErrorMsg(String msg) {
        this.phoneErrorMsg = msg;
    }

    public void setOnVercodeListener(PayCheckVercodeView$VercodeListener vercodeListener) {
        this.vercodeListener = vercodeListener;
    }

    public void setRcvObj(EditText editText) {
        this.receiverInput = editText;
    }

    public void setRcvObj(String mobilePhone) {
        this.phoneNumber = mobilePhone;
    }

    /**
     * Acts only while a countdown exists. CountDownTimer.cancel does not run onFinish, so it is
     * called explicitly to let the timer's end-of-count handling run before the button, label and
     * code field are reset.
     */
    public void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
            resetSendButton();
            codeInput.setText("");
            if (Util.isEmpty(btnText)) {
                btnText = context.getString(R.string.cyberpay_common_get_vercode);
            }
            sendCodeButton.setText(btnText);
        }
    }

}
