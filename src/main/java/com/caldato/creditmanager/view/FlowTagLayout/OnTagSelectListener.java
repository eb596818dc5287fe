/*
 * Callback a FlowTagLayout owner implements to receive the layout itself and its current
 * selection.
 */
package com.caldato.creditmanager.view.FlowTagLayout;

import java.util.List;

/**
 * Reports every selected position after a tap.
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
