/*
 * Serializable record of one drawn line: start and end coordinates, an ordered list of point
 * arrays, a color, a label and text, plus width, height and offsets. The three coordinate
 * constructors set lineStyle to 1, and only the one with the extra byte argument also sets layer
 * to 1. The no-arg constructor leaves every number at 0, the color at "0", and the label and text
 * empty. Among the start and end values, only startX has a setter, so the other three can only
 * come from a constructor.
 */
package com.zenvitia.bean;

import java.io.Serializable;
import java.util.Vector;

/**
 * 绘图空间各种线条实体类
 */
public final class LineRecord implements Serializable {
    private final String tag = "yc-LineRecordBean:";
    private double startX = 0;

    public final double getStartX() {
        return this.startX;
    }

    public final void setStartX(double x) {
        startX = x;
    }

    private double startY = 0;

    public final double getStartY() {
        return this.startY;
    }

    private double endX = 0;

    public final double getEndX() {
        return this.endX;
    }
    /**
     * 计算中心用
     */
    private double offsetX = 0;
    /**
     * 计算中心用
     */
    private double offsetY = 0;
    /**
     * 高
     */
    private double height = 0;
    /**
     * 宽
     */
    private double width = 0;
    private double endY = 0;

    public final double getEndY() {
        return endY;
    }

    private int lineType = 0;

    public final int getLineType() {
        return this.lineType;
    }

    public final void setLineType(int lineType) {
        this.lineType = lineType;
    }

    /**
     * lineStyle has no getter or setter, so it stays as the constructor set it.
     */
    private int lineStyle = 0;
    private int layer = 0;

    /**
     * Public and assignable from outside, so it can be set to null; addPoint recreates the Vector
     * in that case before adding.
     */
    public Vector<String[]> points = new Vector<String[]>();

    /**
     * Points are kept in the order they are added, and each array is stored as passed.
     */
    public final void addPoint(String[] point) {
        if (points == null) {
            points = new Vector<String[]>();
        }
        points.add(point);
    }

    public final int getLayer() {
        return this.layer;
    }

    /**
     * 颜色
     */
    private String color = "0";

    public final String getColor() {
        return this.color;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    private String label = "";

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    private String text = "";

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public LineRecord() {
    }

    /**
     * offsetX and offsetY have setters but no getters, so nothing in this class reads them back.
     */
    public final void setOffsetX(double x) {
        this.offsetX = x;
    }

    public final void setOffsetY(double y) {
        this.offsetY = y;
    }

    public final double getHeight() {
        return this.height;
    }

    public final void setHeight(double h) {
        this.height = h;
    }

    public final double getWidth() {
        return this.width;
    }

    public final void setWidth(double w) {
        this.width = w;
    }

    /**
     * Also prints a marker line to standard output on every construction.
     */
    public LineRecord(double x, double y, double x2, double y2) {
        System.out.println("yc--mark1");
        this.startX = x;
        this.startY = y;
        this.endX = x2;
        this.endY = y2;
        this.lineStyle = 1;
    }

    /**
     * Same as the four-argument constructor, but it also sets the color and prints nothing.
     */
    public LineRecord(String c, double x, double y, double x2, double y2) {
        this.color = c;
        this.startX = x;
        this.startY = y;
        this.endX = x2;
        this.endY = y2;
        this.lineStyle = 1;

    }

    // xx仅用于区分重载，此构造同时把layer设为1
    public LineRecord(double x, double y, double x2, double y2, byte xx) {
        this.startX = x;
        this.startY = y;
        this.endX = x2;
        this.endY = y2;
        this.lineStyle = 1;
        this.layer = 1;
    }

}
