package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's ChartData (served by no registry): the data sets a chart shows.
 */
public abstract class ChartData<D extends DataSet<?>> {

    private final List<D> dataSets;

    protected ChartData(List<D> dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public D getDataSetByIndex(int index) {
        return dataSets.get(index);
    }
}
