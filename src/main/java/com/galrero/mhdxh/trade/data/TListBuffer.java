package com.galrero.mhdxh.trade.data;

/**
 * Base of PBSTEPField. The field keeps its id and type itself, so the base holds nothing yet.
 */
public class TListBuffer {
}
