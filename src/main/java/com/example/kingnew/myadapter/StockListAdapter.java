/*
 * Binds stock records into list rows showing an optional product picture, the name, a packing
 * description, the stock quantity and, with cost permission, the stock cost. Row colors follow the
 * product's status and stock level, including a low-stock warning that can be measured in bulk
 * units. Colors from resources and the image toggle from shared preferences are read once in the
 * constructor. Taps on a row and on its adjust button go to the StockItemListener set through
 * setListener.
 */
package com.example.kingnew.myadapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.kingnew.R;
import com.example.kingnew.basis.goodsitem.GoodsItemHelper;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.javabean.AllStockBean;
import com.example.kingnew.myview.ImageTransform;
import com.example.kingnew.stock.QuantityFormatter;
import com.example.kingnew.util.picture.PictureUtils;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;

import java.math.BigDecimal;

public class StockListAdapter extends BaseRecycleAdapter<AllStockBean> {
    private Context context;
    private StockItemListener listener;
    /**
     * Preference file holding the isHided flag read in the constructor.
     */
    private static final String PREF_NAME = "basic_pref";
    /**
     * Read once, so a later change to the preference shows only in a newly created adapter.
     */
    private boolean showImages = true;
    private int roundCornerDp;
    private int normalTextColor ;
    private int grayTextColor ;
    private int themeColor;
    private int themeColorDisabled;
    private int orangeTextColor;
    private int orangeDisabledTextColor;
    private int greenColor;
    /**
     * Stored from the two-argument constructor; the one-argument constructor passes 0.
     */
    private int listMode;

    public StockListAdapter(Context context){
        this(context,0);
    }

    public StockListAdapter(Context context, int listMode){
        this.context = context;
        Resources res = context.getResources();
        roundCornerDp=this.context.getResources().getInteger(R.integer.round_corner_dp);
        normalTextColor = res.getColor(R.color.list_text_normal_color);
        grayTextColor = res.getColor(R.color.list_text_gray_color);
        themeColor = res.getColor(R.color.the_theme_color);
        themeColorDisabled = res.getColor(R.color.the_theme_color_dis);
        orangeTextColor = res.getColor(R.color.text_color_orange);
        orangeDisabledTextColor = res.getColor(R.color.text_color_orange_dis);
        greenColor = res.getColor(R.color.home_green);

        SharedPreferences pref = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Read with a default of true, so images show when the preference has never been written.
        showImages = pref.getBoolean("isHided", true);

        this.listMode = listMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stock_list_item,parent,false);
        return new StockViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, final AllStockBean bean) {
        if(holder instanceof StockViewHolder) {
            final StockViewHolder viewHolder = (StockViewHolder)holder;
            if(showImages){
                viewHolder.goodsImage.setVisibility(View.VISIBLE);
                // Status 1 is the active state. Any other status shows the mask over the picture.
                if(bean.getStatus() == 1){
                    viewHolder.maskImage.setVisibility(View.GONE);
                }else{
                    viewHolder.maskImage.setVisibility(View.VISIBLE);
                }
                // Takes the first non-empty of the three image URLs. Example: with the first and
                // second empty and the third set, the third is loaded.
                String  imageurl = bean.getOneImageUrl();
                if(TextUtils.isEmpty(bean.getOneImageUrl())) {
                    imageurl = TextUtils.isEmpty(bean.getTwoImageUrl())? bean.getThreeImageUrl(): bean.getTwoImageUrl();
                }
                if(!TextUtils.isEmpty(imageurl)) {
                    // Center-crop runs before the rounded-corner transform, so corners are cut on
                    // the cropped bitmap. The placeholder shows while the image loads.
                    Glide.with(context).load(PictureUtils.getImageUrl(imageurl)).placeholder(R.drawable.no_goodimage).transform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new ImageTransform(context, roundCornerDp)}).into(viewHolder.goodsImage);
                }else{
                    // With no URL at all, the default image is set directly.
                    viewHolder.goodsImage.setImageResource(R.drawable.no_goodimage);
                }

            } else {
                viewHolder.goodsImage.setVisibility(View.GONE);
                viewHolder.maskImage.setVisibility(View.GONE);
            }

            // The adjust button shows when the user has cost permission or permissionType is 1.
            // Its listener is attached only while it is visible.
            if(!(AppConfig.hasCostPermission || AppConfig.permissionType == 1)){//无权限时隐藏调整按钮
                viewHolder.adjustButton.setVisibility(View.GONE);
            }else{
                viewHolder.adjustButton.setVisibility(View.VISIBLE);
                viewHolder.adjustButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        if(listener != null) {
                            listener.onAdjustClick(bean);
                        }

                    }
                });
            }

            if(bean.getStatus() == 1) {//如果状态不是停用
                // getRepertoryQuantity must be a parseable decimal string here, or the BigDecimal
                // constructor throws NumberFormatException.
                BigDecimal repertoryQuantity = new BigDecimal(bean.getRepertoryQuantity());
                // Negative stock turns green, and zero or positive stock turns orange. The warning
                // check below may override this with the theme color.
                if(repertoryQuantity.doubleValue()<0){
                    viewHolder.repertoryText.setTextColor(greenColor);
                }else {
                    viewHolder.repertoryText.setTextColor(orangeTextColor);
                }
                //在库存预警模式下
                if (!TextUtils.isEmpty(bean.getStockWarning())) {
                    BigDecimal warningQty = new BigDecimal(bean.getStockWarning());
                    double comparedQuantity = repertoryQuantity.doubleValue();
                    // With both a bulk unit and a bulk quantity, stock is converted to bulk units
                    // before comparing. A bulk quantity of 0 is treated as 1 to avoid dividing by
                    // zero, and the quotient is rounded up at 4 decimals.
                    if(!TextUtils.isEmpty(bean.getBulkUnit()) && !TextUtils.isEmpty(bean.getBulkQuantity())){
                        BigDecimal bulkQty = new BigDecimal(bean.getBulkQuantity());
                        bulkQty = bulkQty.doubleValue()==0 ? new BigDecimal(1) : bulkQty;
                        comparedQuantity = repertoryQuantity.divide(bulkQty, 4, BigDecimal.ROUND_UP).doubleValue();
                    }
                    // Example: stock 50, bulk quantity 20, warning 3 gives 50 / 20 = 2.5, and
                    // since 3 >= 2.5 the quantity shows in the theme color. A warning of 0 or less
                    // never triggers.
                    if (warningQty.doubleValue() > 0 && warningQty.doubleValue() >= comparedQuantity) {
                        viewHolder.repertoryText.setTextColor(themeColor);
                    }
                }

                viewHolder.nameText.setTextColor(normalTextColor);
                viewHolder.packingText.setTextColor(normalTextColor);
                // Enabled is set in both branches because rows are recycled between active and
                // inactive products.
                viewHolder.adjustButton.setEnabled(true);
            }
            else {//如果该商品状态停用，则文字颜色置灰
                viewHolder.nameText.setTextColor(grayTextColor);
                // Inactive products use the disabled variants of the same color scheme, and skip
                // the low-stock warning check.
                double reptoryQuantity = NumberFormatUtils.toDouble(bean.getRepertoryQuantity());
                if(reptoryQuantity<0){
                    viewHolder.repertoryText.setTextColor(themeColorDisabled);
                }else{
                    viewHolder.repertoryText.setTextColor(orangeDisabledTextColor);
                }
                viewHolder.packingText.setTextColor(grayTextColor);
                viewHolder.adjustButton.setEnabled(false);
            }
            viewHolder.nameText.setText(bean.getName());
            SpannableStringBuilder packBuilder = new SpannableStringBuilder();
            //规格计算
            if (GoodsItemHelper.isSingleUnit(bean.getPackingQuantity(), bean.getAccessoryUnit())) {
                packBuilder.append("型号: ").append(bean.getPrimaryUnit());
            } else {
                String packingQuantity = NumberFormatUtils.formatDecimal(bean.getPackingQuantity());
                packBuilder.append("规格: ").append(packingQuantity).append(" ").append(bean.getAccessoryUnit()).append("/").append(bean.getPrimaryUnit());
                if(!TextUtils.isEmpty(bean.getBulkUnit())) {
                    packBuilder.append(" ").append(NumberFormatUtils.getSeparator()).append(" ").append(bean.getBulkQuantity()).append(" ").append(bean.getPrimaryUnit()).append("/").append(bean.getBulkUnit());
                }
            }
            viewHolder.packingText.setText(packBuilder);

            //库存计算
            String repeQuantityStr = QuantityFormatter.format(bean.getRepertoryQuantity(), bean.getPrimaryUnit(),
                    bean.getBulkUnit(), bean.getBulkQuantity(),
                    bean.getPackingQuantity(),
                    bean.getAccessoryUnit());
            viewHolder.repertoryText.setText("库存：" + repeQuantityStr);
            // The listener is set on each bind so it captures this row's bean. With no listener
            // set, the tap does nothing.
            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(bean);
                }
            });
            // Cost shows only for positive stock and only with cost permission. The adjust button
            // also accepts permissionType 1, but this check does not.
            if(NumberFormatUtils.toDouble(bean.getRepertoryQuantity())>0 && AppConfig.hasCostPermission){
                viewHolder.costText.setVisibility(View.VISIBLE);
                StringBuilder costStr = new StringBuilder("库存成本: ");
                costStr.append(NumberFormatUtils.formatPrice(bean.getRepertoryCost())).append(" 元");
                viewHolder.costText.setText(costStr);
            }else{
                viewHolder.costText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches every view the bind step touches, looked up once per inflated row.
     */
    class StockViewHolder extends BaseViewHolder {
        private ImageView goodsImage;
        private ImageView maskImage;
        private TextView nameText;
        private TextView packingText;
        private TextView repertoryText;
        private TextView costText;
        private LinearLayout contentLayout;
        private Button adjustButton;

        public StockViewHolder(View itemView) {
            super(itemView);
            this.goodsImage = (ImageView) itemView.findViewById(R.id.goodsimage);
            this.maskImage = (ImageView) itemView.findViewById(R.id.ic_mask);
            this.nameText = (TextView) itemView.findViewById(R.id.name);
            this.packingText = (TextView) itemView.findViewById(R.id.packing_quantity_tv);
            this.repertoryText = (TextView)itemView.findViewById(R.id.repertory_quantity_tv);
            this.costText = (TextView) itemView.findViewById(R.id.repertory_cost_tv);
            this.contentLayout = itemView.findViewById(R.id.customerstylellid);
            this.adjustButton = itemView.findViewById(R.id.adjust_btn);
        }
    }

    public void setListener(StockItemListener listener) {
        this.listener = listener;
    }

    /**
     * onAdjustClick fires only from the adjust button, which is hidden without permission.
     */
    public interface StockItemListener{
        public void onItemClick(AllStockBean stockBean);
        public void onAdjustClick(AllStockBean stockBean);
    }
}
