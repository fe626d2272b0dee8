/*
 * Turns an XML arg element into a typed Java value. The type attribute is resolved with
 * Class.forName, and each value element is converted by that class's single-String constructor. An
 * array class produces an array holding one converted element per value. The result is read back
 * through getArgValue.
 */
package com.elnovio.globalwire.lpinstaller.xml.step;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.google.common.base.Throwables;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class Argument {
    private Class type;
    private Object argValue;

    public Class getType() {
        return type;
    }

    public Object getArgValue() {
        return argValue;
    }

    /**
     * The name uses Class.forName syntax, so arrays take the descriptor form such as
     * [Ljava.lang.Integer;. A missing class is rethrown unchecked through Throwables.propagate.
     */
    @JacksonXmlProperty(localName = "type", isAttribute = true)
    public void setType(String type) {
        try {
            this.type = Class.forName(type);
        } catch (ClassNotFoundException e) {
            Throwables.propagate(e);
        }
    }

    /**
     * Relies on setType having run first, since type is read at once. For example, type
     * [Ljava.lang.Integer; with values "1" and "2" gives Integer[]{1, 2}. Type java.lang.Long with
     * value "5" gives 5L from the first value only. Primitive types such as int have no String
     * constructor and fail with NoSuchMethodException.
     */
    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "value")
    public void setValues(List<String> values) {
        try {
            if (type.isArray()) {
                Class componentType = type.getComponentType();
                Object objArr = Array.newInstance(componentType, values.size());
                int i = 0;
                for (String value : values) {
                    Constructor constructor = componentType.getConstructor(String.class);
                    Object valueObj = constructor.newInstance(value);
                    Array.set(objArr, i++, valueObj);
                }
                argValue = objArr;
            } else {
                Constructor constructor = type.getConstructor(String.class);
                argValue = constructor.newInstance(values.get(0));
            }
        } catch (NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
            Throwables.propagate(e);
        }
    }
}
