package com.dordador.sales.goals.full.interfaces;

/**
 * The meaning of result and resultId is agreed between each caller and its listener.
 */
public interface OnResultListener {
    /**
     * Using this method object could send some result to caller.
     *
     * @param result result which could be simple String, for example
     */
    public void onResult(Object result, int resultId);
}
