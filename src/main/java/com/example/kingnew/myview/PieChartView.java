/*
 * Draws a pie chart of a numeric series, one slice per non-zero value with a percentage label on a
 * short horizontal leader line outside the circle. onMeasure fixes the centre and radius. setDatas
 * or setData supplies the values and a total and triggers a redraw. onDraw turns each value's
 * share of the total into a slice angle, laid end to end from 0 degrees. When there is no positive
 * total or no data, it draws a hint text instead. The label size, offset and padding are static,
 * so every instance shares them and each new view rewrites them.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.example.kingnew.R;

import java.text.DecimalFormat;
import java.util.Random;

public class PieChartView extends View {

    /**
     * Only defaults: each constructor overwrites these three shared static values with pixel sizes
     * derived from dp.
     */
    private static int labelOffset = 48;// 标签文本偏移量
    private static int labelTextSize = 28;// 文本大小
    private static int labelPadding = 14;// 文本下边框距离
    private static  final int defaultValue=0;
    private int centerX, centerY, radius = defaultValue;
    /**
     * One decimal place with at least one integer digit, so 0.04 formats as "0.0" and 12.345 as
     * "12.3".
     */
    DecimalFormat percentFormat = new DecimalFormat("#0.0");
    private Paint paint = new Paint();
    /**
     * Kept as the caller's array. Slices only close the circle when total equals the sum of the
     * absolute values, which setDatas guarantees.
     */
    private double[] datas = {defaultValue};// 数据
    private double total = defaultValue;// 数据之和

    /**
     * Slice i uses colors[i]. Indexes past the end of this array get a random colour instead.
     */
    private int[] colors = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
    Random random = new Random();

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Converts 14, 18 and 14 dp to pixels with the screen density. At density 2 that gives 28,
        // 36 and 28 px.
        labelTextSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        labelOffset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        labelPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
    }

    /**
     * 每次刷新View都需要调用此方法重新加载数据
     *
     * @param data
     */
    public void setData(double[] data, double total) {

        // No copy or validation is done here, and invalidate() only schedules a redraw. A total
        // that differs from the sum of absolute values leaves a gap in the circle or overlaps the
        // slices.
        this.datas = data;
        this.total = total;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);// 消除锯齿
        paint.setColor(getResources().getColor(R.color.backgroudcolor));// 设置空心圆背景颜色
        // The background disc is painted first. Slices draw over it, and it stays visible alone
        // when there is no data.
        canvas.drawCircle(centerX, centerY, radius, paint);//画背景
        float currentStartAngle = 0;
        // Needs a positive total and a non-empty array. Otherwise the else branch shows the hint
        // text.
        if (total > defaultValue && datas.length > defaultValue) {
            RectF rect = new RectF(centerX - radius, centerY - radius, centerX
                    + radius, centerY + radius);// 用于定义的圆弧的形状和大小的界限
            paint.setTextSize(labelTextSize);// 初始化刻度尺标签文本大小

            for (int i = defaultValue; i < datas.length; i++) {

                // Zero values get no slice and no label, but they still use up their colour index.
                if (datas[i] != 0) {
                    if (i < colors.length) {

                        paint.setColor(colors[i]);//设置不同部分的颜色

                    }
                    else {

                        // OR-ing in 0xFF000000 makes the colour fully opaque. A new colour is
                        // picked on every draw, so these slices can change colour between redraws.
                        int color = random.nextInt(0xFFFFFF) | 0xFF000000;//生成随机数
                        paint.setColor(color);
                    }

                    paint.setStrokeWidth(1);
                    // 画出扇形
                    float sweepAngle = (float) (Math.abs(datas[i]) //绝对值
                            / total) * 360;
                    // The sign is kept here, so -10 becomes "-10.0".
                    String percent = percentFormat.format(datas[i] / total * 100);//变为百分数
                    // Shares that round to "0.0" or "-0.0" get an empty label, and the label block
                    // below then draws nothing for them.
                    String text = !"0.0"                                  //y等于0就不显示百分比

                            .equals(percent.replace("-", "")) ? percent + "%" : "";
                    canvas.drawArc(rect, currentStartAngle, sweepAngle, true,
                            paint);

                    // Midpoint of the slice, measured clockwise from the 3 o'clock direction as
                    // Canvas arcs are. In the example, the slices' midpoints are 54, 126 and 270
                    // degrees.
                    float stopAngle = currentStartAngle + sweepAngle / 2
                            + defaultValue;//中间角度
                    currentStartAngle += sweepAngle;

                    // 画出辅助线显示百分比
                    if (stopAngle >= defaultValue) {
                        float stopX = defaultValue;
                        float stopY = defaultValue;
                        float endX = defaultValue;
                        float textX = defaultValue;
                        paint.setStrokeWidth(2);//设置画笔粗细
                        // Each 90-degree quadrant works out the point on the circle edge at the
                        // mid angle. The two right-hand quadrants run the leader line to the right
                        // and the two left-hand ones to the left. A mid angle of 54 degrees falls
                        // in the lower-right quadrant.
                        if (stopAngle <= 90) {
                            stopX = (float) (centerX + radius * Math.cos(stopAngle
                                    * Math.PI / 180));
                            stopY = (float) (centerY + radius * Math.sin(stopAngle
                                    * Math.PI / 180));
                            endX = stopX + labelOffset;
                            // On the right side, text starts half a text size past the line end.
                            textX = endX + labelTextSize / 2;

                        } else if (stopAngle <= 180) {
                            stopX = (float) (centerX - radius * Math.sin((stopAngle - 90)
                                    * Math.PI / 180));
                            stopY = (float) (centerY + radius * Math.cos((stopAngle - 90)
                                    * Math.PI / 180));
                            endX = stopX - labelOffset;
                            // On the left side, the text width is estimated as half the text size
                            // per character, plus one, so the text ends near the line end. For
                            // "10.0%" at 28 px that is 28 * 6 / 2 = 84 px.
                            textX = endX - labelTextSize * (text.length() + 1) / 2;

                        } else if (stopAngle <= 270) {
                            stopX = (float) (centerX - radius * Math.cos((stopAngle - 180)
                                    * Math.PI / 180));
                            stopY = (float) (centerY - radius * Math.sin((stopAngle - 180)
                                    * Math.PI / 180));
                            endX = stopX - labelOffset;
                            textX = endX - labelTextSize * (text.length() + 1) / 2;
                        } else if (stopAngle <= 360) {
                            stopX = (float) (centerX + radius * Math.sin((stopAngle - 270)
                                    * Math.PI / 180));
                            stopY = (float) (centerY - radius * Math.cos((stopAngle - 270)
                                    * Math.PI / 180));
                            endX = stopX + labelOffset;
                            textX = endX + labelTextSize / 2;
                        }
                        // Integer division: a padding of 28 px adds 9 px to the baseline.
                        float textY = stopY + labelPadding / 3;

                        if (!TextUtils.isEmpty(text)) {
                            // The paint still holds the slice colour, so the leader line and the
                            // text match their slice.
                            canvas.drawLine(stopX, stopY, endX, stopY, paint);//画直线
                            canvas.drawText(text, textX, textY, paint);
                        }
                    }
                }


            }


            } else {// 数据不正确给提示
            float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());

            paint.setColor(getResources().getColor(R.color.texthintcolor));
            paint.setTextSize(textSize);


            String text = "暂无数据";
            // Moves left by two text sizes, about half the width of the four-character hint, and
            // down by half a size so the text sits roughly centred.
            canvas.drawText(text, centerX - 2 * textSize, centerY + textSize / 2, paint);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes whatever the measure mode is. The radius is 2/5 of the smaller side,
        // so at 500x400 the radius is 160 and the centre is (250, 200), leaving room for the
        // labels.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width > height) {
            radius = height * 2 / 5;
        } else {
            radius = width * 2 / 5;
        }
        centerX = width / 2;
        centerY = height / 2;
        setMeasuredDimension(width, height);

    }

    /**
     * Takes effect on the next redraw, which this method does not request.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
    }


    /**
     * Sums the absolute values so the slices fill exactly 360 degrees. For example, (30, -10, 60)
     * gives a total of 100.
     */
    public void setDatas(double... datas) {
        double total = 0;
        for (int j = 0; j < datas.length; j++) {
            double p = datas[j];
            if (p < 0) {
                p = -p;
            }
            total += p;
        }

        setData(datas, total);

    }
}
