/*
 * Shows a grid of nine placeholder entries through FunctionApplicationAdapter. onCreate fills
 * mData before initViews gives the list to the adapter, so all nine appear on first layout. Back
 * finishes the activity.
 */
package com.weltano.moment.Main.Me.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.weltano.moment.Adapter.FunctionApplicationAdapter;
import com.weltano.moment.AppApplication;
import com.weltano.moment.R;

import java.util.ArrayList;
import java.util.List;

public class MyAssistantActivity extends AppCompatActivity implements View.OnClickListener {
	private TextView mTvTitle;
	private GridView mGridView;
	/**
	 * Created at declaration so initData can fill it before the adapter exists; the adapter is
	 * given this same list.
	 */
	private List<String> mData=new ArrayList<>();
	private FunctionApplicationAdapter functionApplicationAdapter;
	private void initViews() {
		mTvTitle = findViewById(R.id.layout_actionbar_title);
		mTvTitle.setText("我的助手");
		mGridView = findViewById(R.id.my_assistant_grid_view);
		functionApplicationAdapter = new FunctionApplicationAdapter(this, mData);
		mGridView.setAdapter(functionApplicationAdapter);
	}
	private void initData(){
		// i runs from 0 to 8, and i+1 numbers the labels 1 through 9.
		for(int i=0;i<9;i++){
			mData.add("功能"+(i+1));
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_assistant);
		getSupportActionBar().hide();
		AppApplication.getInstances().addActivity(this);//添加到堆栈中
		initData();
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
		}
	}
}
