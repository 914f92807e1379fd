package com.valritro.com.gzedu.BeanInfo;

/**
 * A teacher record; only used as a field type.
 */
public class TbTeacherInfo {
}
