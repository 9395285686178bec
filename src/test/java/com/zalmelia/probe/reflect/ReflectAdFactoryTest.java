/*
 * Tests the ReflectAdFactory lookups that match fields and objects against a type given by class
 * name, walking superclasses and interfaces. The fixtures put the listener field in a superclass,
 * put a static field of the same type beside it, and add a field declared as Object that can hold
 * any value.
 */
package com.zalmelia.probe.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReflectAdFactoryTest {

    interface Listener {
    }

    interface BannerListener extends Listener {
    }

    static class ListenerImpl implements BannerListener {
    }

    static class BaseWrapper {
        static ListenerImpl shared;
        Object adapter;
        ListenerImpl listener;
    }

    static class Wrapper extends BaseWrapper {
        String name;
    }

    @Test
    public void fieldsAndInstancesMatchTheTypeByNameThroughTheHierarchy() throws Exception {
        // listener is declared in BaseWrapper, so the search climbs up from Wrapper; ListenerImpl
        // matches Listener through BannerListener, and the field found is listener, not the static
        // shared field of the same type.
        assertEquals("listener", ReflectAdFactory.findListenerField(Wrapper.class.getName(), Listener.class.getName()).getName());
        // The String field name matches CharSequence, an interface of its declared type.
        assertEquals("name", ReflectAdFactory.findFieldByType(Wrapper.class.getName(), CharSequence.class.getName()).getName());
        assertNull(ReflectAdFactory.findFieldByType(Wrapper.class.getName(), Runnable.class.getName()));
        assertNull("an unknown class gives null", ReflectAdFactory.findFieldByType("no.such.Wrapper", Listener.class.getName()));

        Wrapper wrapper = new Wrapper();
        assertNull(ReflectAdFactory.findObjectField(wrapper, Runnable.class.getName()));
        wrapper.adapter = (Runnable) () -> {
        };
        assertEquals("a field declared Object matches by its value", "adapter",
                ReflectAdFactory.findObjectField(wrapper, Runnable.class.getName()).getName());

        assertTrue(ReflectAdFactory.isInstanceOf(new ListenerImpl(), Listener.class.getName()));
        assertFalse(ReflectAdFactory.isInstanceOf(new Wrapper(), Listener.class.getName()));
        assertFalse(ReflectAdFactory.isInstanceOf(null, Object.class.getName()));
    }
}
