/*
 * Lists past orders with id, status, fee, payment type and creation time. Each row has two
 * buttons: one opens Evaluate and the other opens Order_Details for that order. Rows are recycled
 * through a ViewHolder kept in the view's tag, and the holder field is rewritten on each getView
 * call. Only orders with status 3 show the evaluate button.
 */
package com.velderel.mbtt_user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.common.util.TimeUtil;
import com.velderel.mbtt_user.R;
import com.velderel.mbtt_user.bean.HistoryOrderInfo;
import com.velderel.mbtt_user.menu.Evaluate;
import com.velderel.mbtt_user.menu.Order_Details;

import java.util.List;

/**
 * 历史订单适配器
 */
public class HistoryAdapter extends BaseAdapter {

    /**
     * Shared field, reassigned on every getView call to the holder of the row being bound.
     */
    ViewHolder holder;
    private List<HistoryOrderInfo.historyList> mList;
    private Context context;

    public HistoryAdapter(Context my_Order, List<HistoryOrderInfo.historyList> pList) {
        this.context = my_Order;
        this.mList = pList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HistoryOrderInfo.historyList getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            holder = new ViewHolder();

            // Inflated with a null parent, so the row's root layout parameters come from the list
            // view rather than the layout file.
            view = LayoutInflater.from(context).inflate(R.layout.history_order_item, null);
            holder._id_order = (TextView) view.findViewById(R.id._id_order);
            holder._tv_status = (TextView) view.findViewById(R.id.tv_status);
            holder._money_order = (TextView) view.findViewById(R.id._money_order);
            holder._pay_way = (TextView) view.findViewById(R.id._pay_way);
            holder._time_pay = (TextView) view.findViewById(R.id._time_pay);
            holder.evaluate = (Button) view.findViewById(R.id.bt_evaluate);
            holder.details = (Button) view.findViewById(R.id.bt_details);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final HistoryOrderInfo.historyList current = mList.get(position);
//        1=下单中，2=已被抢单,3=已收件,4=已取消,5=已删除
        if (getItem(position).order_status == 2) {
            holder._tv_status.setText("状态：已被抢单");
            holder._tv_status.setTextColor(context.getResources().getColor(R.color.red));
        } else if (getItem(position).order_status == 1) {
            holder._tv_status.setText("状态：下单中");
            holder._tv_status.setTextColor(context.getResources().getColor(R.color.black));
        } else if (getItem(position).order_status == 3) {
            holder._tv_status.setText("状态：已收件");
            holder._tv_status.setTextColor(context.getResources().getColor(R.color.black));
        } else if (getItem(position).order_status == 4) {
            holder._tv_status.setTextColor(context.getResources().getColor(R.color.red));
            holder._tv_status.setText("状态：已取消");
        } else if (getItem(position).order_status == 5) {
            holder._tv_status.setTextColor(context.getResources().getColor(R.color.red));
            holder._tv_status.setText("状态：已删除");
        }
        // 运单号为空时显示订单号
        String order_id = current.order_waybill;
        // order_waybill must not be null, since isEmpty is called on it directly. An empty waybill
        // makes the row show order_id instead.
        boolean isorder_id = (order_id.isEmpty());
        if (isorder_id) {
            holder._id_order.setText(current.order_id);
        } else {
            holder._id_order.setText(current.order_waybill);
        }
        // Fee and payment type are shown as the getters return them.
        holder._money_order.setText(current.getOrder_fee());
        holder._pay_way.setText(current.getOrder_type());
        // The creation timestamp becomes display text through TimeUtil.timeStamp2Date.
        String _ordertime = TimeUtil.timeStamp2Date(context, current.getOrder_createtime());
        holder._time_pay.setText(_ordertime);
        // The evaluate button is shown for status 3 and hidden otherwise, which also resets
        // recycled rows.
        if (current.order_status==3){
            holder.evaluate.setVisibility(View.VISIBLE);
        }else {
            holder.evaluate.setVisibility(View.GONE);
        }
        // Clicks read the item by position when they fire, so a list changed before the click
        // opens a different order.
        holder.evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Evaluate receives order_delivery_id under "evaluate" and order_id under
                // "details".
                HistoryOrderInfo.historyList historyList = mList.get(position);
                String order_delivery_id = historyList.order_delivery_id;
                Intent intent = new Intent(context, Evaluate.class);
                intent.putExtra("evaluate", order_delivery_id);
                intent.putExtra("details", historyList.order_id);
                context.startActivity(intent);
            }
        });

        holder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order_Details receives order_id under "details" and the numeric status code
                // under "status".
                HistoryOrderInfo.historyList historyList = mList.get(position);
                Intent intent = new Intent(context, Order_Details.class);
                intent.putExtra("details", historyList.order_id);
                intent.putExtra("status", historyList.order_status);
                context.startActivity(intent);

            }
        });
        return view;
    }

    class ViewHolder {
        TextView _id_order;
        TextView _tv_status;
        TextView _money_order;
        TextView _pay_way;
        TextView _time_pay;
        Button evaluate;
        Button details;
    }
}
