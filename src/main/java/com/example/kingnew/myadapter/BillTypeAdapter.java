/*
 * Renders bill types as chips with a selected and an unselected style, and moves the selection
 * when a chip is tapped. Selection lives in each bean's selected flag. selectedBean caches the
 * bean last bound or tapped as selected, and getSelectedBean exposes it. A tap updates the flags,
 * rebinds the whole list with notifyDataSetChanged, then reports the new choice to the listener
 * set through setListener.
 */
package com.example.kingnew.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;
import com.example.kingnew.javabean.BillTypeBean;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;

public class BillTypeAdapter extends BaseRecycleAdapter<BillTypeBean> {
        /**
         * Used only to resolve text colors while binding.
         */
        private Context context;
        private BillTypeSelectListener listener;
        /**
         * Stays null until a selected bean is bound or a chip is tapped. The click handler reads
         * it to decide which bean to clear.
         */
        private BillTypeBean selectedBean;
        public BillTypeAdapter(Context context){
                this.context = context;
        }

        public BillTypeBean getSelectedBean(){
                return selectedBean;
        }
        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_billtype,parent,false);
                return new BillTypeViewHolder(itemView);
        }

        /**
         * Each bind paints the row from the bean's flag and attaches a fresh click listener, so a
         * recycled row never keeps the previous bean's state or handler.
         */
        @Override
        public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position, final BillTypeBean bean) {
                if(holder instanceof BillTypeViewHolder){
                        final BillTypeViewHolder viewHolder = (BillTypeViewHolder)holder;
                        final String type = bean.getType();
                        viewHolder.typeText.setText(type);
                        // Binding a selected bean also records it, so a list that arrives with a
                        // preselected item is tracked without any tap.
                        if(bean.isSelected()){
                                selectedBean = bean;
                                viewHolder.contentLayout.setBackgroundResource(R.drawable.btn_round_red);
                                viewHolder.typeText.setTextColor(context.getResources().getColor(R.color.the_theme_color));
                                viewHolder.selectedIcon.setImageResource(R.drawable.ic_round_red);

                        }else{
                                viewHolder.contentLayout.setBackgroundResource(R.drawable.btn_round_red_disable);
                                viewHolder.typeText.setTextColor(context.getResources().getColor(R.color.sub_textcolor));
                                viewHolder.selectedIcon.setImageResource(R.drawable.ic_round_gray);
                        }
                        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        // With a known selection, only the old bean is cleared.
                                        // Beans are compared by type text, so tapping the current
                                        // chip, or any bean with the same type, does nothing and
                                        // fires no callback. Example: with Rent selected, tapping
                                        // Food clears Rent, selects Food, rebinds, and reports
                                        // Food's position.
                                        if(selectedBean != null){
                                                if(!selectedBean.getType().equals(bean.getType())){//是否选中的是同一项
                                                        selectedBean.setIsSelected(false);
                                                        bean.setIsSelected(true);
                                                        selectedBean = bean;
                                                        // Rebinds every row so both the old and the new chip
                                                        // repaint.
                                                        notifyDataSetChanged();

                                                        if(listener != null) listener.onItemSelected(position, bean);
                                                }
                                        }else{
                                                //直接点击选中的这个
                                                for(BillTypeBean item : getData()) item.setIsSelected(false);
                                                // No selection is known yet, so the loop above
                                                // clears every bean's flag before this one is
                                                // marked.
                                                bean.setIsSelected(true);
                                                selectedBean = bean;
                                                notifyDataSetChanged();
                                                if(listener != null) listener.onItemSelected(position, bean);
                                        }
                                }
                        });
                }
        }

        /**
         * Caches the three views looked up once per inflated row.
         */
        class BillTypeViewHolder extends RecyclerView.ViewHolder {
                        private LinearLayout contentLayout;
                        private TextView typeText;
                        private ImageView selectedIcon;
                public BillTypeViewHolder(View itemView) {
                        super(itemView);
                        contentLayout = itemView.findViewById(R.id.content_ll);
                        typeText = itemView.findViewById(R.id.type_tv);
                        selectedIcon = itemView.findViewById(R.id.is_selected_iv);
                }
        }

        public void setListener(BillTypeSelectListener listener) {
                this.listener = listener;
        }

        /**
         * Fired only when a tap changes the selection. The position is the one captured when the
         * row was bound.
         */
        public interface BillTypeSelectListener{
                public void onItemSelected(int position, BillTypeBean bean);
        }
}
