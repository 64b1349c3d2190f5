/*
 * Draws a single value as a share of a total, as a coloured wedge over a full profile-coloured
 * disc. The wedge is centred on the 3 o'clock direction and a signed percentage label sits to its
 * right. setValues stores the total and the value and requests a redraw. onDraw then picks one of
 * several renderings by sign. These are a wedge when the total is positive, a full disc labelled
 * 100% or -100% when the total is zero, a bitmap when the total is negative, and hint text when
 * both are zero. onMeasure fixes the centre and a radius of half the smaller side.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.example.kingnew.R;

import java.text.DecimalFormat;

public class PieChartViewForStatus extends View {

    /**
     * Static, so every instance shares these values. Each constructor overwrites them with
     * dp-based pixel sizes.
     */
    private static int labelOffset = 48;// 标签文本偏移量
    private static  int textSize ;// 文本大小
    private static  int labelPadding = 28;// 文本下边框距离

    private int centerX, centerY, radius = 0;
    DecimalFormat percentFormat = new DecimalFormat("#0.0");
    private Paint paint = new Paint();
    private double total = 0;// 数据之和

    /**
     * Signed amount compared against total. Its sign chooses positiveColor or negativeColor.
     */
    private double value=0.0;

    /**
     * The disc colour that represents the whole total, under the value's wedge.
     */
    private int profileColor;
    private int positiveColor;

    private int negativeColor;


    /**
     * Decoded once in the constructor and drawn only when the total is negative.
     */
    private Bitmap emptyBitmap;

    public PieChartViewForStatus(Context context) {
        this(context, null);
    }

    public PieChartViewForStatus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartViewForStatus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.profileColor = context.getResources().getColor(
                R.color.profile);
        this.positiveColor = context.getResources().getColor(
                R.color.common_red_color);
        this.negativeColor = context.getResources().getColor(
                R.color.negative_profit);



        // Writes the shared statics through this. The sizes are 14, 18 and 14 dp converted to
        // pixels.
        this.textSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        this.labelOffset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        this.labelPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());

        // Can be null if decoding fails. onDraw checks for that before drawing it.
        this.emptyBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.round_nothing);
    }




    /**
     * 每次刷新View都需要调用此方法重新加载数据
     *
     * @param total
     * @param value
     */
    public void setValues(double total, double value) {
        // Both values are stored as given with no range checks. The drawing cases are chosen in
        // onDraw.
        this.total=total;
        this.value=value;
        //刷新

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);// 消除锯齿
        paint.setColor(getResources().getColor(R.color.backgroudcolor));// 设置空心圆背景颜色
        // The background disc is drawn in every case, so with a positive total and a zero value it
        // is all that shows. That input misses every inner branch of the else part.
        canvas.drawCircle(centerX, centerY, radius, paint);//画背景

        // Only this branch draws a proportional wedge. The inner total check repeats this
        // condition.
        if (total > 0&&value!=0) {
            RectF rect = new RectF(centerX - radius, centerY - radius, centerX
                    + radius, centerY + radius);// 用于定义的圆弧的形状和大小的界限
            paint.setTextSize(textSize);// 初始化刻度尺标签文本大小


            if(this.total>0.0)
            {
                paint.setColor(profileColor);
                paint.setStrokeWidth(1);
                // Fills the whole circle first so the remainder of the total shows in the profile
                // colour around the wedge.
                canvas.drawCircle(centerX,centerY,radius,paint);

                // Example: total 200 and value 50 give 90 degrees. A value of -50 gives the same
                // size in negativeColor. Values above the total give more than 360 degrees, and
                // drawArc then fills the whole oval.
                float sweepAngle = (float) (Math.abs(value) //绝对值
                        / total) * 360;
                // Starting at minus half the sweep centres the wedge on 0 degrees, so 90 degrees
                // runs from -45 to 45.
                float startAngle=-sweepAngle/2;
                String percent = percentFormat.format(value / total * 100);//变为百分数

                // Unlike the multi-slice chart, the label is never blanked. 50 of 200 reads
                // "25.0%" and -50 reads "-25.0%".
                String text =percent+"%";


                if (value>=0) {
                    //正的

                    paint.setColor(positiveColor);

                }
                else
                {
                    //负的

                    paint.setColor(negativeColor);

                }



                canvas.drawArc(rect, startAngle, sweepAngle, true,
                        paint);




                // Because startAngle is -sweepAngle/2, this comes out as 0. The label is therefore
                // anchored at the circle's right-hand point (centerX + radius, centerY).
                float stopAngle = startAngle + sweepAngle / 2

                        + 0;//中间角度



                // 画出辅助线显示百分比
                if (stopAngle >= 0) {
                    float stopX = 0;
                    float stopY =0;

                    float endX = 0;

                    float textX = 0;
                    paint.setStrokeWidth(2);//设置画笔粗细
                    // At 0 degrees this branch yields stopX = centerX + radius and stopY =
                    // centerY, so the leader line runs labelOffset pixels to the right.
                    if (stopAngle <= 90) {
                        stopX = (float) (centerX + radius * Math.cos(stopAngle
                                * Math.PI / 180));
                        stopY = (float) (centerY + radius * Math.sin(stopAngle
                                * Math.PI / 180));
                        endX = stopX + labelOffset;
                        textX = endX + textSize / 2;

                    } else if (stopAngle <= 180) {
                        stopX = (float) (centerX - radius * Math.sin((stopAngle - 90)
                                * Math.PI / 180));
                        stopY = (float) (centerY + radius * Math.cos((stopAngle - 90)
                                * Math.PI / 180));
                        endX = stopX - labelOffset;
                        textX = endX - textSize * (text.length() + 1) / 2;

                    } else if (stopAngle <= 270) {
                        stopX = (float) (centerX - radius * Math.cos((stopAngle - 180)
                                * Math.PI / 180));
                        stopY = (float) (centerY - radius * Math.sin((stopAngle - 180)
                                * Math.PI / 180));
                        endX = stopX - labelOffset;
                        textX = endX - textSize * (text.length() + 1) / 2;
                    } else if (stopAngle <= 360) {
                        stopX = (float) (centerX + radius * Math.sin((stopAngle - 270)
                                * Math.PI / 180));
                        stopY = (float) (centerY - radius * Math.cos((stopAngle - 270)
                                * Math.PI / 180));
                        endX = stopX + labelOffset;
                        textX = endX + textSize / 2;
                    }

                    paint.setColor(Color.BLACK);
                    // Reads the shared static padding. With 28 px the baseline drops by 9 px.
                    float textY = stopY + PieChartViewForStatus.labelPadding / 3;

                    if (!TextUtils.isEmpty(text)) {
                        // The line and the text take the wedge's sign colour.
                        if(value>=0)
                        {
                            paint.setColor(positiveColor);
                        }else
                        {
                            paint.setColor(negativeColor);
                        }
                        canvas.drawLine(stopX, stopY, endX, stopY, paint);//画直线
                        canvas.drawText(text, textX, textY, paint);
                    }
                }

            }

        } else {

            // A zero total with a non-zero value has no ratio to show. The full disc is painted in
            // the sign's colour and labelled as a full 100% either way.
            if((this.total==0&&this.value!=0))
            {
                //权益全空  但是有收益
                if(value>0.0)
                {
                    paint.setColor(positiveColor);

                    String text="100%";
                    // Covers the background disc entirely. The label is placed the same way in
                    // both sign branches.
                    canvas.drawCircle(centerX,centerY,radius,paint);
                    paint.setStrokeWidth(1);
                    paint.setTextSize(textSize);

                    canvas.drawLine(centerX+radius,centerY,centerX+radius+labelOffset,centerY,paint);
                    // The line runs from the right edge of the circle outward by labelOffset. The
                    // text starts a further labelPadding to the right, with its baseline
                    // labelPadding below the centre line.
                    canvas.drawText(text,centerX+radius+labelOffset+labelPadding,centerY+labelPadding,paint);


                }
                else
                {
                    //权益全空  收益为负
                    paint.setColor(this.negativeColor);

                    String text="-100%";
                    canvas.drawCircle(centerX,centerY,radius,paint);
                    paint.setStrokeWidth(1);
                    paint.setTextSize(textSize);

                    canvas.drawLine(centerX+radius,centerY,centerX+radius+labelOffset,centerY,paint);
                    canvas.drawText(text,centerX+radius+labelOffset+labelPadding,centerY+labelPadding,paint);

                }




            }

            else if(this.total<0)
            {
                //负资产

                if(this.emptyBitmap!=null)
                {
                    // Drawn at its own pixel size with its top-left corner at the circle's
                    // bounding-box corner. Without the bitmap, only the background disc shows.
                    canvas.drawBitmap(this.emptyBitmap,centerX-radius,centerY-radius,null);


                }


            }
            else if(this.total==0)
            {
                // Reached only when both total and value are zero. The hint is 16 sp, offset by
                // two text sizes to sit roughly centred.
                float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());

                paint.setColor(getResources().getColor(R.color.texthintcolor));
                paint.setTextSize(textSize);


                String text = "暂无数据";
                canvas.drawText(text, centerX - 2 * textSize, centerY + textSize / 2, paint);

            }
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width > height) {
            // Half the smaller side, so the disc touches the two nearer edges of the view. At
            // 400x300 the radius is 150 and the centre is (200, 150).
            radius = height / 2 ;
        } else {
            radius = width / 2 ;
        }
        centerX = width / 2;
        centerY = height / 2;
        setMeasuredDimension(width, height);

    }


}
