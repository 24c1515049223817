/*
 * Shows two withdrawal-list fragments in one container, switches between them with two tab labels,
 * and offers a link to ChipsActivity. initData adds both fragments once, and after that they are
 * only hidden or shown, so each keeps its state across tab switches. onCreate runs initViews first
 * to find the views and wire the click listeners, then builds the fragments.
 */
package com.weltano.moment.Main.Extension.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltano.moment.AppApplication;
import com.weltano.moment.Main.Extension.Fragment.ExtensionWithdrawalListFragment;
import com.weltano.moment.Main.Extension.Fragment.WalletWithdrawalListFragment;
import com.weltano.moment.Main.Me.Activity.ChipsActivity;
import com.weltano.moment.R;

public class ExtensionAndWalletListActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvExtensionList;
    private TextView mTvWalletList;

    private FrameLayout container;

    /**
     * Assigned in initData; the tab clicks reuse it to start their transactions, so onClick relies
     * on onCreate having completed.
     */
    private FragmentManager manager;
    private ExtensionWithdrawalListFragment extensionListFragment;
    private WalletWithdrawalListFragment walletListFragment;

    private RelativeLayout mRlToInvestment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_and_wallet_list);
        getSupportActionBar().hide();
        AppApplication.getInstances().addActivity(this);
        initViews();
        initData();
    }

    private void initData() {
        extensionListFragment = new ExtensionWithdrawalListFragment();
        walletListFragment = new WalletWithdrawalListFragment();

        manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // Both fragments are added at start with the wallet list hidden, so the extension list is
        // the first tab shown.
        fragmentTransaction
                .add(R.id.container, extensionListFragment)
                .add(R.id.container, walletListFragment)
                .hide(walletListFragment)
                .show(extensionListFragment)
                .commit();
    }

    private void initViews() {
        mTvExtensionList = (TextView) findViewById(R.id.extension_list);
        mTvWalletList = (TextView) findViewById(R.id.wallet_list);
        container = (FrameLayout) findViewById(R.id.container);
        mRlToInvestment = (RelativeLayout) findViewById(R.id.to_investment);

        mTvExtensionList.setOnClickListener(this);
        mTvWalletList.setOnClickListener(this);
        mRlToInvestment.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // The selected tab gets blue text on a white background and the other gets white text
            // on blue. The wallet fragment is then hidden rather than removed, which keeps its
            // loaded content.
            case R.id.extension_list:
                mTvExtensionList.setTextColor(getResources().getColor(R.color.blue));
                mTvWalletList.setTextColor(getResources().getColor(R.color.white));
                mTvExtensionList.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_coners_choose_chain));
                mTvWalletList.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_coners_choose_recommend));

                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction
                        .hide(walletListFragment)
                        .show(extensionListFragment)
                        .commit();
                break;
            // Mirrors the extension case: the colours and drawables are swapped, and the extension
            // fragment is hidden while the wallet one is shown.
            case R.id.wallet_list:
                mTvExtensionList.setTextColor(getResources().getColor(R.color.white));
                mTvWalletList.setTextColor(getResources().getColor(R.color.blue));
                mTvExtensionList.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_coners_choose_chain));
                mTvWalletList.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_coners_choose_recommend));

                FragmentTransaction walletTransaction = manager.beginTransaction();
                walletTransaction
                        .hide(extensionListFragment)
                        .show(walletListFragment)
                        .commit();

                break;
            // Opens ChipsActivity without finishing this screen, so going back returns to the
            // lists.
            case R.id.to_investment:
                Intent intent = new Intent(this, ChipsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
