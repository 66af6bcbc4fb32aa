package cn.nordalix.document.biz.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.nordalix.document.entity.enumeration.OrderByEnum;

/** The state of the document screen that its views share: the order of the file list. */
public class MainViewModel extends ViewModel {
    private final MutableLiveData<OrderByEnum> orderBy = new MutableLiveData<>(OrderByEnum.UPDATE_AT_DESC);

    public LiveData<OrderByEnum> getOrderByLiveData() {
        return orderBy;
    }

    public void changeOrderBy(OrderByEnum orderByEnum) {
        orderBy.setValue(orderByEnum);
    }
}
