/*
 * Describes one field by a numeric id and a value-type code (1 int64, 2 double, 3 string), on top
 * of TListBuffer. Both constructors and Init reset to id 0 with string type, and Set replaces
 * both.
 */
package com.galrero.mhdxh.trade.data;

public class PBSTEPField extends TListBuffer {
	public static final int FIELD_TYPE_INT64 = 1;
	public static final int FIELD_TYPE_DOUBLE = 2;
	public static final int FIELD_TYPE_STRING = 3;

	public int m_FieldId;
	public int m_FieldType;

	public PBSTEPField() {
		m_FieldId = 0;
		m_FieldType = FIELD_TYPE_STRING;
	}
	
	public PBSTEPField(long lBufferItem, long lItemSize, long lAddNum) {
		m_FieldId = 0;
		m_FieldType = FIELD_TYPE_STRING;
	}
	
	public void Init()
	{
		m_FieldId = 0;
		m_FieldType = FIELD_TYPE_STRING;
	}
	
	public void Set(int iFieldId, int iFieldType, int iToken)
	{
		m_FieldId = iFieldId;
		m_FieldType = iFieldType;
	}

}
