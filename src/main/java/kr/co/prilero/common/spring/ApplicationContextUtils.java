package kr.co.prilero.common.spring;

import java.util.List;
import java.util.Map;

import kr.co.prilero.core.control.ComponentRegister;
import kr.co.prilero.core.control.IComponentBean;
import kr.co.prilero.core.log.Log;

/**
 * ComponentBean에 대한 추가 및 삭제를 수행하는 유틸 클래스
 */
public class ApplicationContextUtils {

    /** ComponentBean 등록을 위한 컨트롤러. */
    private ComponentRegister _register = ComponentRegister.getInstance();

    /**
     * ComponentBean 추가
     * 
     * @param value
     */
    public void setAddComponent(Object value) {
        // Bad input is only logged, never thrown, so list and map batches keep going past it.
        if (value == null) {
            Log.warn(this, "ApplicationContextUtils.spring.add.fail: null object");
        } else if (value instanceof IComponentBean) {
            // Only the class of the instance is registered, not the instance itself.
            _register.add(value.getClass());
        } else {
            Log.warn(this, "ApplicationContextUtils.spring.add.fail: unsupported class ({0})",
                    value.getClass().getName());
        }
    }

    /**
     * ComponentBean 추가
     * 
     * @param name
     * @param value
     */
    public void setAddComponent(String name, Object value) {
        if (value == null) {
            Log.warn(this, "ApplicationContextUtils.spring.add.fail: null object");
        } else if (value instanceof IComponentBean) {
            _register.add(name, value.getClass());
        } else {
            Log.warn(this, "ApplicationContextUtils.spring.add.fail: unsupported class ({0})",
                    value.getClass().getName());
        }
    }

    /**
     * ComponentBean 리스트 단위로 추가
     * 
     * @param beans
     */
    public void setAddComponentList(List<Object> beans) {
        // A null list throws, while null elements are logged and skipped.
        for (Object bean : beans) {
            setAddComponent(bean);
        }
    }

    /**
     * ComponentBean 맵 단위로 추가
     * 
     * @param beans
     */
    public void setAddComponentMap(Map<String, Object> beans) {

        // Each key is passed on as the registration name for its value.
        for (Map.Entry<String, Object> bean : beans.entrySet()) {
            setAddComponent(bean.getKey(), bean.getValue());
        }
    }

    /**
     * ComponentBean 제거
     * 
     * @param value
     */
    public void setRemoveComponent(Object value) {
        if (value == null) {
            Log.warn(this, "ApplicationContextUtils.spring.add.fail: null object");
        } else if (value instanceof IComponentBean) {
            // A bean is removed by its class. A String is taken as a registration name.
            _register.remove(value.getClass());
        } else if (value instanceof String) {
            _register.remove(value.toString());
        } else {
            Log.warn(this, "ApplicationContextUtils.spring.add.fail: unsupported class ({0})",
                    value.getClass().getName());
        }
    }

    /**
     * ComponentBean 리스트 단위로 제거
     * 
     * @param beans
     */
    public void setRemoveComponentList(List<Object> beans) {
        // The list may mix bean instances and name strings.
        for (Object bean : beans) {
            setRemoveComponent(bean);
        }
    }
}
