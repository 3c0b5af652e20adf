/*
 * Home screen header row holding a grid of functions supplied by HomeFunctionListAdapter; each
 * bind builds a fresh adapter and item listener. A grid tap first reads the bound devices from
 * DeviceDao. With none, it opens a plain DevsListActivity. Otherwise, the adapter's function type
 * for the tapped position picks the screen. Several entries reuse DevsListActivity with a "from"
 * extra that DevsListItemCell.onItemClick routes on.
 */
package com.xy.cqlichuan.cell;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.activity.DevsListActivity;
import com.xy.cqlichuan.activity.MessageCenterActivity;
import com.xy.cqlichuan.activity.SafetyGasUseageDetailActivity;
import com.xy.cqlichuan.adapter.HomeFunctionListAdapter;
import com.xy.cqlichuan.base.RVBaseCell;
import com.xy.cqlichuan.base.RVBaseViewHolder;
import com.xy.cqlichuan.db.DeviceDao;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.utils.ToastUtil;

import java.util.List;

/**
 * @ClassName: HomeHeaderCell
 * @Description: 继承RecyclerViewBaseCell定义一个头item
 */
public class HomeHeaderCell extends RVBaseCell {

    /**
     * Used both to build the adapter and, inside the listener, to start activities and show
     * toasts.
     */
    private Context mContext;

    public HomeHeaderCell(Object o, Context ctx) {
        super(o);
        mContext = ctx;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout's own root layout_ attributes are not applied
        // to the view.
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_top,null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        // A new adapter on every bind means the grid contents are rebuilt each time the header is
        // bound again.
        HomeFunctionListAdapter mFunctionListAdapter = new HomeFunctionListAdapter(mContext);
        GridView mGridView = holder.getView(R.id.gridview_home);
        mGridView.setAdapter(mFunctionListAdapter);
        setClickListener(mContext, mGridView, mFunctionListAdapter);
    }


    /**
     * Attaches one item listener that reads the device list at tap time rather than at bind time,
     * so a device bound after the header was shown counts on the next tap.
     */
    private void setClickListener(Context ctx, GridView mGridView, final HomeFunctionListAdapter mFunctionListAdapter) {

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 没有绑定过设备的用户不能跳转任何功能
                List<DeviceBindInfo> datas = DeviceDao.getDeviceList(mContext);
                // Zero bound devices blocks every function; any grid tap goes to DevsListActivity
                // with no extra.
                if(datas.size() == 0) {
                    Intent intent = new Intent(mContext, DevsListActivity.class);
                    mContext.startActivity(intent);
                } else {
                    //绑定过设备的用户可以跳转首页的功能
                    int functionType = mFunctionListAdapter.getFunctionType(position);
                    Intent intent = new Intent();
                    // "commdity" makes a device tap in DevsListItemCell open
                    // GasRecordListActivity.
                    if(functionType == AppConstants.FUNCTION_RECORD_QUERY) {
                        intent.putExtra("from","commdity");
                        intent.setClass(mContext,DevsListActivity.class);
                        mContext.startActivity(intent);
                    }else if (functionType == AppConstants.FUNCTION_ADD_GAS) {
                        //查账报警
                        intent.setClass(mContext, DevsListActivity.class);
                        // This intent carries no "from", the case in which DevsListItemCell falls
                        // through to the deviceCategory payment screens.
                        mContext.startActivity(intent);
                    }else if (functionType == AppConstants.FUNCTION_MESSAGE) {
                        //消息
                        intent.setClass(mContext, MessageCenterActivity.class);
                        mContext.startActivity(intent);
                    }else if (functionType == AppConstants.FUNCTION_BRANCH) {
                        //上门服务
                        intent.setClass(mContext, DevsListActivity.class);
                        intent.putExtra("from", "businessHoll");
                        // "businessHoll" leads DevsListItemCell to BusinessHollListActivity.
                        mContext.startActivity(intent);

                    }else if (functionType == AppConstants.FUNCTION_COMPLAINT) {
                        //上门维修
                        intent.setClass(mContext, DevsListActivity.class);
                        intent.putExtra("from", "complain");
                        // "complain" leads DevsListItemCell to ComplaintsAndRepairListActivity.
                        mContext.startActivity(intent);
                    }
                    else if (functionType == AppConstants.FUNCTION_GAS_USE_DETAIL) {
                        //安全用气
                        intent.setClass(mContext, SafetyGasUseageDetailActivity.class);
                        // The water and electricity entries only show a placeholder toast, and a
                        // function type matching no branch does nothing.
                        mContext.startActivity(intent);
                    }
                    else if (functionType == AppConstants.FUNCTION_WATER_PAY) {
                        //泄漏报警
                        ToastUtil.showToast(mContext, "敬请期待");
                    }else if (functionType == AppConstants.FUNCTION_ELECTRICITY_PAY) {
                        //添加更多功能
                        ToastUtil.showToast(mContext, "敬请期待");
                    }
                }
            }
        });
    }
}
