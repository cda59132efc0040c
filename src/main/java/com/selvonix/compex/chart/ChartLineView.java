/*
 * Draws an animated step line chart on a SurfaceView: a background thread repeatedly clears the
 * canvas, draws the axes, tick labels and titles, converts the data points to screen coordinates
 * and reveals the resulting path one vertex per frame. The thread starts when the surface is
 * created. It stops when the surface goes away, the canvas is unavailable, a draw step throws, or
 * the whole path is shown. The x axis is piecewise: the first 60 units span six tick gaps, the
 * next 60 span two, and each further 420 span one, matching the labels 10 to 60, 90, 120 and 540.
 */
package com.selvonix.compex.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * Registers itself as the holder callback so that drawing follows the surface's lifetime.
 */
public class ChartLineView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder;
    private DrawThread mDrawThread;

    /**
     * Number of path vertices the thread currently draws; starts at 1 and grows by one per frame.
     */
    private int drawnCount = 1;
    private ArrayList<PointF> dataList;

    //最大值
    private int maxValue = 300;
    //每格刻度值
    private int increment = 30;
    //X轴标题
    private String xAxisTitle = "Time(min)";
    //Y轴标题
    private String yAxisTitle = "Intensity";

    public ChartLineView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        mHolder = getHolder();
        mHolder.addCallback(this);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only one thread is started per surface; surfaceDestroyed clears the field so that a
        // recreated surface gets a fresh thread.
        if (mDrawThread == null) {
            mDrawThread = new DrawThread(mHolder);
            mDrawThread.setRunFlag(true);
            mDrawThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mDrawThread != null) {
            // Stopping is cooperative: the thread leaves its loop the next time it checks the
            // flag, and a later lockCanvas that returns null also ends it.
            mDrawThread.setRunFlag(false);
            mDrawThread = null;
        }
    }

    public void setXYData(ArrayList<PointF> data) {
        dataList = data;
        // Resetting drawnCount makes a still-running thread replay the reveal from the first
        // vertex; only the list reference is stored.
        drawnCount = 1;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Together with increment, this sets the y axis to maxValue / increment ticks labelled
     * increment, 2 × increment and so on; for example, 300 / 30 gives ten ticks up to 300.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getIncrement() {
        return increment;
    }

    public void setIncrement(int increment) {
        this.increment = increment;
    }

    public String getxAxisTitle() {
        return xAxisTitle;
    }

    public void setxAxisTitle(String xAxisTitle) {
        this.xAxisTitle = xAxisTitle;
    }

    public String getyAxisTitle() {
        return yAxisTitle;
    }

    public void setyAxisTitle(String yAxisTitle) {
        this.yAxisTitle = yAxisTitle;
    }

    class DrawThread extends Thread {

        private final SurfaceHolder mHolder;
        private boolean isRun = true;

        /**
         * Tick spacing in pixels, set each frame by drawXMarkText and drawYMarkText and read by
         * computeGraphPoints, which therefore has to run after them.
         */
        private float yGap, xGap;

        /**
         * These are read when the thread is constructed in surfaceCreated, so the chart keeps that
         * size; the plot origin is at x 80, y height minus 80, and the x axis ends 136 pixels
         * short of the right edge.
         */
        private int height = getHeight();
        private int width = getWidth();
        private int chartXLength = width - 136;
        private int chartYLength = height - 80;

        private Paint pLine = new Paint();
        private Paint pCircle = new Paint();
        private Paint pAxisLine = new Paint();
        private Paint pMarkText = new Paint();
        private Paint pTitle = new Paint();

        /**
         * Labels for the nine x ticks; their count also fixes xGap as chartXLength / 11.
         */
        private String[] xTime = new String[]{"10", "20", "30", "40", "50", "60", "90", "120", "540"};

        //完整的路径
        private ArrayList<PointF> graphPoints = new ArrayList<>();
        //动态路径
        private ArrayList<PointF> drawnPoints = new ArrayList<>();


        DrawThread(SurfaceHolder mHolder) {
            this.mHolder = mHolder;

        }

        void setRunFlag(boolean runFlag) {
            this.isRun = runFlag;
        }

        @Override
        public void run() {
            setPaint();
            while (isRun) {
                if (!graphPoints.isEmpty()) {
                    // Total reveal time in milliseconds, spread evenly over the vertices: fewer
                    // than 10 vertices take about 1000 ms, fewer than 20 take about 1600, and more
                    // take 2600; for example, 25 vertices sleep 2600 / 25 = 104 ms per frame. The
                    // first frame never sleeps because graphPoints is still empty.
                    int x = 2600;
                    int len = graphPoints.size();
                    if (len < 10) {
                        x = 1000;
                    } else if (len < 20) {
                        x = 1600;
                    }
                    SystemClock.sleep(x / len);
                }
                Canvas mCanvas = mHolder.lockCanvas();
                synchronized (mHolder) {
                    // 画布不可用时结束绘制线程
                    if (mCanvas == null) {
                        return;
                    }
                    try {
                        mCanvas.drawColor(Color.BLACK);
                        drawXAxisLine(mCanvas);
                        drawYAxisLine(mCanvas);
                        drawXMarkText(mCanvas);
                        drawYMarkText(mCanvas);
                        drawXYZero(mCanvas);
                        drawAxisTitle(mCanvas);
                        // Order matters: the mark text steps set xGap and yGap, which the point
                        // conversion uses, and the points must exist before drawGraph reveals
                        // them.
                        computeGraphPoints(mCanvas);
                        drawGraph(mCanvas);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 出错时结束绘制线程，不再重复同一错误
                        setRunFlag(false);
                    } finally {
                        // Posting in finally returns the canvas even when a draw step threw.
                        if (mCanvas != null) mHolder.unlockCanvasAndPost(mCanvas);
                    }
                }
            }
        }

        private void drawXYZero(Canvas canvas) {
            int yEnd = chartYLength + 30;
            Rect rect = new Rect();
            pTitle.getTextBounds("0", 0, 1, rect);
            // The "0" label is rotated 30 degrees about its own centre and the canvas is then
            // rotated back, so later drawing is unaffected.
            float rotateX = 60 + rect.exactCenterX();
            float rotateY = yEnd + rect.exactCenterY();
            canvas.rotate(30, rotateX, rotateY);
            canvas.drawText("0", 60, yEnd, pTitle);
            canvas.rotate(-30, rotateX, rotateY);
        }

        private void setPaint() {
            pLine.setFlags(Paint.ANTI_ALIAS_FLAG);
            pLine.setAntiAlias(true);
            pLine.setColor(Color.RED);
            pLine.setStrokeWidth(3);
            pLine.setStyle(Paint.Style.STROKE);

            pCircle.setFlags(Paint.ANTI_ALIAS_FLAG);
            pCircle.setAntiAlias(true);
            pCircle.setColor(Color.RED);
            pCircle.setStrokeWidth(5);
            pCircle.setStyle(Paint.Style.FILL_AND_STROKE);

            pAxisLine.setFlags(Paint.ANTI_ALIAS_FLAG);
            pAxisLine.setAntiAlias(true);
            pAxisLine.setColor(Color.WHITE);
            pAxisLine.setStrokeWidth(3);
            pAxisLine.setStyle(Paint.Style.STROKE);

            pMarkText.setFlags(Paint.ANTI_ALIAS_FLAG);
            pMarkText.setAntiAlias(true);
            pMarkText.setColor(Color.WHITE);
            pMarkText.setStrokeWidth(4);
            pMarkText.setStyle(Paint.Style.FILL_AND_STROKE);

            pTitle.setFlags(Paint.ANTI_ALIAS_FLAG);
            pTitle.setAntiAlias(true);
            pTitle.setColor(Color.WHITE);
            pTitle.setTextSize(22);
        }

        /**
         * 绘制X轴线
         *
         * @param mCanvas 画布
         */
        private void drawXAxisLine(Canvas mCanvas) {
            Path mPath = new Path();
            // Draws the axis from the origin to chartXLength, plus two 10-pixel strokes back from
            // the end that form the arrowhead.
            mPath.moveTo(80, chartYLength);
            mPath.lineTo(chartXLength, chartYLength);
            mPath.lineTo(chartXLength - 10, chartYLength - 10);
            mPath.moveTo(chartXLength, chartYLength);
            mPath.lineTo(chartXLength - 10, chartYLength + 10);
            mCanvas.drawPath(mPath, pAxisLine);
        }

        /**
         * 绘制Y轴线
         *
         * @param mCanvas 画布
         */
        private void drawYAxisLine(Canvas mCanvas) {
            Path mPath = new Path();
            mPath.moveTo(80, chartYLength);
            // The y axis runs up to y 80, with the arrowhead strokes going back down to 90.
            mPath.lineTo(80, 80);
            mPath.lineTo(70, 90);
            mPath.moveTo(80, 80);
            mPath.lineTo(90, 90);
            mCanvas.drawPath(mPath, pAxisLine);
        }

        /**
         * 计算图表路径上的点
         *
         * @param mCanvas 画布
         */
        private void computeGraphPoints(Canvas mCanvas) {
            if (dataList != null && !dataList.isEmpty()) {
                // alternateY is pixels per data unit: with the defaults, yRatio is 300 / 30 = 10
                // and alternateY = yGap × 10 / 300 = yGap / 30, so a value of 30 lands on the
                // first tick.
                float yRatio = maxValue * 1.0F / increment;
                float alternateY = yGap * yRatio / maxValue;
                PointF previousPoint = null;
                graphPoints.clear();
                for (PointF item : dataList) {
                    float xSelf, firstSectionEnd, secondSectionEnd;
                    firstSectionEnd = 60F;
                    secondSectionEnd = 60F;
                    secondSectionEnd += firstSectionEnd;
                    if (item.x <= firstSectionEnd) {
                        // Example with xGap 90: x 30 maps to 90 × 6 × 0.5 + 80 = 350, x 90 maps to
                        // 540 + 80 + 180 × 0.5 = 710, and x 540 maps to 540 + 180 + 80 + 90 × 420
                        // / 420 = 890, the last tick.
                        xSelf = xGap * 6F * (item.x / 60F) + 80f;
                    } else if (item.x <= secondSectionEnd) {
                        xSelf = xGap * 6F + 80f + 2F * xGap * ((item.x - firstSectionEnd) / 60F);
                    } else {
                        xSelf = xGap * 6F + xGap * 2F + 80f + xGap * ((item.x - secondSectionEnd) / (60F * 7F));
                    }
                    float ySelf;
                    if (previousPoint == null) {
                        ySelf = chartYLength - item.y * alternateY;
                        graphPoints.add(new PointF(xSelf, ySelf));
                    } else {
                        ySelf = chartYLength - item.y * alternateY;
                        // Each point after the first adds a corner at the previous height before
                        // the point itself, so n data points give 2n − 1 vertices and the line is
                        // drawn as steps.
                        graphPoints.add(new PointF(xSelf, previousPoint.y));
                        graphPoints.add(new PointF(xSelf, ySelf));
                    }
                    previousPoint = new PointF(xSelf, ySelf);
                }
            }

        }

        private void drawGraph(Canvas mCanvas) {
            if (dataList != null && !dataList.isEmpty()) {
                Path path = new Path();
                PointF previousPoint = null;
                // Each frame shows one more vertex; once drawnCount reaches the full size, the
                // whole path is drawn one last time and the thread stops.
                if (drawnCount < graphPoints.size()) {
                    ++drawnCount;
                    drawnPoints.clear();
                    drawnPoints.addAll(graphPoints.subList(0, drawnCount));
                } else {
                    drawnPoints.clear();
                    drawnPoints.addAll(graphPoints.subList(0, drawnCount));
                    this.setRunFlag(false);
                }
                for (PointF point : drawnPoints) {
                    if (previousPoint == null) {
                        path.moveTo(point.x, point.y);
                    } else {
                        path.lineTo(point.x, point.y);
                    }
                    previousPoint = point;
                }
                mCanvas.drawPath(path, pLine);
            } else {
                // With no data, a single frame of axes and labels is drawn and the thread ends.
                this.setRunFlag(false);
            }
        }

        /**
         * 绘制X 轴的标签和刻度线
         *
         * @param mCanvas 画布
         */
        private void drawXMarkText(Canvas mCanvas) {
            int len = xTime.length;
            // Both operands are int, so the gap is truncated before it becomes a float; for
            // example, chartXLength 1000 gives 1000 / 11 = 90.
            xGap = chartXLength / (len + 2);
            Path mPath = new Path();
            mPath.moveTo(80, chartYLength);
            for (int i = 1; i <= len; ++i) {
                float xSelf = xGap * i;
                String text = xTime[i - 1];
                Rect rect = new Rect();
                pTitle.getTextBounds(text, 0, text.length(), rect);
                // Each label is centred under its tick, 39 pixels below the axis, and each tick is
                // 12 pixels tall.
                mCanvas.drawText(text, 80 + xSelf - (rect.width() >> 1), chartYLength + 39, pTitle);
                mPath.moveTo(80 + xSelf, chartYLength);
                mPath.lineTo(80 + xSelf, chartYLength - 12);
            }
            mCanvas.drawPath(mPath, pMarkText);
        }

        /**
         * 绘制Y 轴的标签和刻度线
         *
         * @param mCanvas 画布
         */
        private void drawYMarkText(Canvas mCanvas) {
            // Integer division drops any tick that would pass maxValue, and an increment of 0
            // throws here, which the catch in run turns into stopping the thread; the extra 2.6
            // gaps leave free space above the last tick. For example, height 600 gives
            // chartYLength 520 and yGap of about 41.3.
            int len = maxValue / increment;
            yGap = chartYLength / (len + 2.6f);
            Path mPath = new Path();
            mPath.moveTo(80, chartYLength);
            for (int i = 1; i <= len; ++i) {
                float ySelf = yGap * i;
                String text = String.valueOf(increment * i);
                Rect rect = new Rect();
                pTitle.getTextBounds(text, 0, text.length(), rect);
                // Labels are right-aligned 20 pixels left of the axis and vertically centred on
                // their tick.
                mCanvas.drawText(text, 80 - rect.width() - 20, chartYLength - ySelf + (rect.height() >> 1), pTitle);
                mPath.moveTo(80, chartYLength - ySelf);
                mPath.lineTo(92, chartYLength - ySelf);

            }
            mCanvas.drawPath(mPath, pMarkText);
        }

        private void drawAxisTitle(Canvas canvas) {
            String xTitle = getxAxisTitle();
            Path xTitlePath = new Path();
            float textWidth = pTitle.measureText(xTitle);
            // The x title starts 20 pixels past the axis end and 9 pixels below it; the y title is
            // centred on the y axis at y 60, above its arrowhead.
            xTitlePath.moveTo(chartXLength + 20, chartYLength + 9);
            xTitlePath.lineTo(chartXLength + textWidth + 20, chartYLength + 9);
            canvas.drawTextOnPath(xTitle, xTitlePath, 0, 0, pTitle);

            String yTitle = getyAxisTitle();
            textWidth = pTitle.measureText(yTitle);
            Path yTitlePath = new Path();
            yTitlePath.moveTo(80 - textWidth / 2, 60);
            yTitlePath.lineTo(80 - textWidth / 2 + textWidth, 60);
            canvas.drawTextOnPath(yTitle, yTitlePath, 0, 0, pTitle);
        }
    }
}
