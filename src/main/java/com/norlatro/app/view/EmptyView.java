/*
 * Holds one inflated status view for empty or failed screens and switches it between states. The
 * constructor inflates the layout and wires its buttons. Callers add getView() to their hierarchy,
 * then call a resetNA2 or setError method, each of which sets the message and the visibility of
 * the button row and image. The settings button opens the system wireless settings.
 */
package com.norlatro.app.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlatro.app.R;

public class EmptyView {

    private Context               mContext;
    private LayoutInflater 		  inflater;
    private ViewGroup 			  mNetworkAbnormalLayout;//网络异常
    private Button 			      mNABtnRetryConnection;//网络异常点击重新连接按钮
    private Button 			 	  mNABtnSetNetworks;
    private LinearLayout 	      mNAButtons;
    private TextView 	  	      mNAText;
    private ImageView 		 	  mNAImage;
    private TextView 		      mNATransparent;
    /**
     * Bound to the retry button at construction only when non-null. setDoRetryListener rebinds it
     * later, and passing null there clears the click handler.
     */
    private View.OnClickListener  mRetryListener;

    public EmptyView(Context context, LayoutInflater inflater, View.OnClickListener l){
        this.mContext = context;
        this.inflater = inflater;
        this.mRetryListener = l;
        initNetworkAbnormalLayouts();
    }

    public void setDoRetryListener(View.OnClickListener listent){
        mRetryListener = listent;
        mNABtnRetryConnection.setOnClickListener(mRetryListener);
    }

    public ViewGroup getView(){
        return mNetworkAbnormalLayout;
    }

    private void initNetworkAbnormalLayouts() {
        // The layout's root must be a ScrollView, or this cast throws. The LinearLayout params
        // make it fill a LinearLayout parent in both directions.
        mNetworkAbnormalLayout = (ScrollView) inflater.inflate(R.layout.empty_view_layout, null);
        mNetworkAbnormalLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        mNATransparent = (TextView) mNetworkAbnormalLayout.findViewById(R.id.network_abnormal_transparent);
        mNAText = (TextView) mNetworkAbnormalLayout.findViewById(R.id.network_abnormal_text);
        mNAImage = (ImageView) mNetworkAbnormalLayout.findViewById(R.id.network_abnormal_image);
        mNAButtons = (LinearLayout) mNetworkAbnormalLayout.findViewById(R.id.network_abnormal_buttons);
        mNABtnRetryConnection = (Button)mNetworkAbnormalLayout.findViewById(R.id.network_abnormal_button_retry_connection);
        if(mRetryListener != null)
            mNABtnRetryConnection.setOnClickListener(mRetryListener);
        mNABtnSetNetworks = (Button)mNetworkAbnormalLayout.findViewById(R.id.network_abnormal_button_set_networks);
        mNABtnSetNetworks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // NEW_TASK lets startActivity work when mContext is not an Activity, such as an
                // application context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);

            }
        });
    }
    /**
     * Shows the image and hides the whole button row. resetNA2NoDataAndTerriblySorry makes the
     * same three changes.
     */
    public void resetNA2NoData() {
        mNAText.setText(getString(R.string.network_abnormal_text_no_data));
        mNAButtons.setVisibility(View.GONE);
        mNAImage.setVisibility(View.VISIBLE);
    }
    public void resetNA2NODataByRecord(String record) {
        mNAText.setText(record);
        mNAButtons.setVisibility(View.GONE);
        mNAImage.setVisibility(View.GONE);
    }
    public void resetNA2NoDataAndTerriblySorry() {
        mNAText.setText(getString(R.string.network_abnormal_text_no_data));
        mNAButtons.setVisibility(View.GONE);
        mNAImage.setVisibility(View.VISIBLE);
    }
    /**
     * This is the only state that shows the settings button. resetNA2ErrorData hides it again
     * while keeping the row, so the retry button remains.
     */
    public void resetNA2NoNetwork() {
        mNAText.setText(getString(R.string.network_abnormal_text_no_network));
        mNABtnSetNetworks.setVisibility(View.VISIBLE);
        mNAButtons.setVisibility(View.VISIBLE);
        mNAImage.setVisibility(View.GONE);
    }

    /**
     * Resolves any string resource id through mContext, whatever the parameter name suggests.
     */
    private CharSequence getString(int networkAbnormalTextNoNetwork) {
        return mContext.getString(networkAbnormalTextNoNetwork);
    }

    public void resetNA2ErrorData() {
        mNAText.setText(getString(R.string.network_abnormal_text_error_data));
        mNABtnSetNetworks.setVisibility(View.GONE);
        mNAButtons.setVisibility(View.VISIBLE);
        mNAImage.setVisibility(View.GONE);
    }
    /**
     * Nothing in this class hides mNATransparent again once it is shown.
     */
    public void setTransparentOpaque() {
        mNATransparent.setVisibility(View.VISIBLE);
    }

    public void setErrorResult(int resid){
        mNAText.setText(resid);
        mNAButtons.setVisibility(View.GONE);
        mNAImage.setVisibility(View.GONE);
    }

    /**
     * Both setErrorText overloads change only the text, leaving the button row and image as the
     * last reset left them. setErrorResult hides both as well.
     */
    public void setErrorText(int resid){
        mNAText.setText(resid);
    }
    public void setErrorText(Spanned resid){
        mNAText.setText(resid);
    }
    public void setImageResource(int id) {
        mNAImage.setImageResource(id);
    }
}
