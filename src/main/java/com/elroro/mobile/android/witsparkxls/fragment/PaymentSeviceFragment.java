/*
 * Collects a payment form (payer unit, payment number, address, amount and payment method) and
 * passes it to the presenter to start a payment. The unit field is prefilled from shared
 * preferences. inputFilter limits the amount field to two decimals, and the amount radio group
 * writes preset amounts into that field. isChecking, mHasCheck and isCancelCheck keep the amount
 * field and the preset group in step: a preset fills the field without clearing itself, and a
 * manual edit clears the preset. On payedSuccess the history screen opens and the current activity
 * finishes.
 */
package com.elroro.mobile.android.witsparkxls.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alderen.mobile.android.lib.util.ConvertUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.activity.BaseFragmentActivity;
import com.elroro.mobile.android.witsparkxls.activity.PaymentHistoryActivity;
import com.elroro.mobile.android.witsparkxls.presenter.PaymentSevicePresenter;
import com.elroro.mobile.android.witsparkxls.view.IBasePayView;

import java.util.Locale;

public class PaymentSeviceFragment extends Fragment implements IBasePayView{
    private EditText etAddress,etPaymentUnit,etPaymentNumber,etPaymoney;
    private RadioGroup mPayMoneyRadioGroup,mRadioGroup;
    private Activity mActivity;
    private ProgressDialog mProgress;
    /**
     * TAB comes from the "extra" argument, with 0 when absent, and only its value 35 changes the
     * request. mPaymentMethod is set by the method radio buttons and stays 0 until one is checked.
     */
    private int TAB,mPaymentMethod;
    private View parentView;
    private TextView mTvPay = null;
    private PaymentSevicePresenter mPresenter;
    /**
     * True only while a preset writes into the amount field, so mTextWatcher ignores that change.
     */
    private boolean isChecking = false;
    /**
     * True after a preset amount was written. The next manual edit of the amount field then clears
     * the preset selection.
     */
    private boolean mHasCheck = false;
    /**
     * Set while mTextWatcher clears the preset group, so onCheckedChangeListener does not write an
     * amount again.
     */
    private boolean isCancelCheck = false;

    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An empty source is a deletion, and returning null accepts the edit unchanged.
            if("".equals(source.toString())){
                return null;
            }
            String dValue = dest.toString();
            //在已有小数点之后输入时，最多保留两位小数
            int pointIndex = dValue.lastIndexOf(".");
            // Trims only text inserted after an existing decimal point that is not the first
            // character. For example, dest "12.34" gives pointIndex 2 and dotValue 5-2-2 = 1, so
            // typing "5" keeps source.subSequence(0, 0) and the key is rejected. For "12.3"
            // dotValue is 0, so the character is accepted.
            if(!source.equals(".")&&pointIndex<dstart&&pointIndex>0&&pointIndex<dValue.length()){
                int dotValue = dValue.length() - pointIndex - 2;
                if(dotValue>0){
                    return source.subSequence(start,end-dotValue);
                }
            }
            return null;
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
           // Example: picking the 100 preset writes "100.00" while isChecking is true, so nothing
           // is cleared. Typing afterwards reaches the branch below and unchecks the preset.
           if(!isChecking){
               if(mHasCheck){
                   isCancelCheck = true;
                    mPayMoneyRadioGroup.clearCheck();
                    mHasCheck = false;
                    isCancelCheck =false;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        if(mPresenter!=null){
            mPresenter.onDestory();
        }
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.payment_service_fragment_layout,container,false);
        initControls();
        init();
        return parentView;
    }

    private void initControls(){
        mPayMoneyRadioGroup = (RadioGroup)parentView.findViewById(R.id.payment_service_fragment_layout_rg_payment_amount);
        mRadioGroup = (RadioGroup)parentView.findViewById(R.id.payment_service_fragment_layout_radiogroup);
        etAddress = (EditText)parentView.findViewById(R.id.payment_service_fragment_layout_et_address);
        etPaymentUnit = (EditText)parentView.findViewById(R.id.payment_service_fragment_layout_et_payment_unit);
        etPaymentNumber = (EditText)parentView.findViewById(R.id.payment_service_fragment_layout_et_payment_number);
        etPaymoney = (EditText)parentView.findViewById(R.id.payment_service_fragment_layout_et_payment_amount);
        mTvPay = (TextView)parentView.findViewById(R.id.payment_service_fragment_layout_tv_pay);
        // The unit field is prefilled with the saved company name. An empty saved value leaves the
        // field blank, which fails the first check on pay.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("WitsPark",Context.MODE_PRIVATE);
        etPaymentUnit.setText(sharedPreferences.getString("company_name_xls",""));
        //设置同意协议
        TextView tvAgreement = (TextView)parentView.findViewById(R.id.payment_service_fragment_layout_tv_agree_payment);
        tvAgreement.setOnClickListener(onClickListener);
        mTvPay.setOnClickListener(onClickListener);
        String agreement =getString(R.string.agree_payment_hint);
        SpannableString spannableString = new SpannableString(getString(R.string.agree) + agreement);
        // Colours only the trailing agreement text. The span starts at the full length minus the
        // agreement's length and ends at the full length.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), spannableString.length() - agreement.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(spannableString);
        etPaymoney.addTextChangedListener(mTextWatcher);
    }

    private void init(){
        // Shows the progress dialog and hides it at once, so showProgress can later reuse
        // mProgress.
        mProgress = ProgressDialog.show(mActivity, null, getString(R.string.please_waiting));
        dismissProgress();
        mPresenter = new PaymentSevicePresenter(mActivity,this);
        etPaymoney.setFilters(new InputFilter[]{inputFilter});
        TAB = getArguments().getInt("extra");
        // Both groups share one listener. Their button ids are told apart in its switch, so amount
        // buttons set the field and method buttons set mPaymentMethod.
        mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        mPayMoneyRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

    }

    /************************************************EVENT********************************************************/
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // The four amount cases write a fixed amount with isChecking set, so the text watcher
            // does not clear the button just checked. They skip the write while the group is being
            // cleared by mTextWatcher.
            switch (i){
                case R.id.payment_service_fragment_layout_rb_money_first:
                    if(!isCancelCheck) {
                        isChecking = true;
                        etPaymoney.setText("50.00");
                        isChecking = false;
                        mHasCheck = true;
                    }
                    break;

                case R.id.payment_service_fragment_layout_rb_money_second:
                    if(!isCancelCheck) {
                        isChecking = true;
                        etPaymoney.setText("100.00");
                        isChecking = false;
                        mHasCheck = true;
                    }
                    break;

                case R.id.payment_service_fragment_layout_rb_money_third:
                    if(!isCancelCheck) {
                        isChecking = true;
                        etPaymoney.setText("200.00");
                        isChecking = false;
                        mHasCheck = true;
                    }
                    break;

                case R.id.payment_service_fragment_layout_rb_money_four:
                    if(!isCancelCheck) {
                        isChecking = true;
                        etPaymoney.setText("300.00");
                        isChecking = false;
                        mHasCheck = true;
                    }
                    break;

                case R.id.payment_service_fragment_layout_rb_alipay:
                    // Alipay maps to 0 and WeChat to 1. This is the value passed to the presenter
                    // as the payment method.
                    mPaymentMethod = 0;
                    break;

                case R.id.payment_service_fragment_layout_rb_weixin:
                    mPaymentMethod = 1;
                    break;
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.payment_service_fragment_layout_tv_pay:
                    String fee = etPaymoney.getText().toString();
                    String address = etAddress.getText().toString();
                    String paynumber = etPaymentNumber.getText().toString();
                    String department = etPaymentUnit.getText().toString();
                    // Checks the unit, then the number, then the amount, and stops at the first
                    // empty one with its toast. The address is never checked and may be empty.
                    if(department.length()==0){
                        showToast(R.string.please_input_payment_unit);
                        return;
                    }
                    if(paynumber.length()==0){
                        showToast(R.string.please_input_payment_number);
                        return;
                    }
                    if(fee.length()==0){
                        showToast(R.string.please_input_payment_amount);
                        return;
                    }
                    // paymentHead is 1 only when TAB is 35, and 0 for every other tab.
                    int paymentHead = TAB==35?1:0;
                    // The amount is parsed, formatted with two decimals in the US locale and
                    // parsed again. This way the presenter gets a value rounded to cents with a
                    // dot separator, e.g. "7" becomes "7.00" and then 7.0.
                    mPresenter.request(address,department,paynumber, ConvertUtil.strToDoubleValue(String.format(Locale.US,"%.2f",ConvertUtil.strToDoubleValue(fee))),mPaymentMethod,paymentHead);
                    break;
            }
        }
    };

    /********************************************VIEW*****************************************/
    @Override
    public void showProgress() {
        if(mProgress!=null&&!mProgress.isShowing()){
            mProgress.show();
        }
    }

    @Override
    public void dismissProgress() {
        if(mProgress!=null&&mProgress.isShowing()){
            mProgress.dismiss();
        }
    }

    @Override
    public void showToast(int testResId) {
        ((BaseFragmentActivity)mActivity).showToast(testResId);
    }

    @Override
    public void showToast(String showText) {
        ((BaseFragmentActivity)mActivity).showToast(showText);
    }

    @Override
    public void cancelToast() {

    }

    @Override
    public void payedSuccess(boolean isPayed) {
        // Opens the history screen and finishes the activity, whatever isPayed holds, so Back does
        // not return to the filled form.
        Intent payedDetailIntent = new Intent(mActivity, PaymentHistoryActivity.class);
        startActivity(payedDetailIntent);
        mActivity.finish();
    }

    @Override
    public void payedCancel() {

    }
}
