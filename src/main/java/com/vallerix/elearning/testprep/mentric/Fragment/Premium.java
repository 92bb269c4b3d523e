/*
 * Premium tab with one purchase button that starts an in-app purchase through the anjlab
 * BillingProcessor. The fragment itself is the billing handler: a completed purchase shows a
 * "success" toast, and the restore, error and initialization callbacks do nothing.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.vallerix.elearning.testprep.mentric.R;

public class Premium extends Fragment implements BillingProcessor.IBillingHandler {

    Context mContext;

    /**
     * Created in onViewCreated with a null license key and this fragment as the handler.
     */
    BillingProcessor bp;

    Button purchase;

    public Premium() {
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium, container, false);
        return view;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getContext();

        purchase = getActivity().findViewById(R.id.purchase);


        bp = new BillingProcessor(getActivity(), null, this);


        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Launches the purchase flow from the hosting activity for this fixed product id.
               bp.purchase(getActivity(), "android.test.purchased");
            }
        });

    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        // Only a toast is shown; the product id and transaction details are not read.
        Toast.makeText(getActivity(), "success", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }
}
