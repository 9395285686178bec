package com.welsalin.ads.core.api.tracker.custom;

public interface IEventCallback {
    /**
     * 事件回调函数。只要有定制的事件触发就可以收到回调。 用于实现  自定义追踪
     *
     * @param eventData 触发事件的数据对象
     */
    void onEvent(EventData eventData);
}
