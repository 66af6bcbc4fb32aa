package cn.nordalix.building.ui.adapter;

import java.util.List;

import cn.nordalix.building.domain.biz.CategoryCheckItemNode;

/** The check items found by the picker's search, by their path. */
public class SearchCheckItemAdapter extends CategoryCheckItemAdapter {

    public SearchCheckItemAdapter(List<CategoryCheckItemNode> nodes) {
        super(nodes);
    }
}
