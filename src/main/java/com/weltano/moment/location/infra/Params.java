package com.weltano.moment.location.infra;

/**
 * Utilities class for input parameters.
 * 
 */
public final class Params {

	/**
	 * Return int array at specified position
	 * 
	 * @param values
	 * @param index
	 * @param dft
	 * @return
	 */
	public static final int[] getDimension(Object[] values, int index, int[] dft) {
		// Falls back to dft when the slot is missing, null, not an int[], or holds fewer than two
		// values. For example, {640} yields dft, while {640, 480} is returned.
		int[] dimen = dft;
		if (values != null && values.length > index && values[index] != null
				&& values[index] instanceof int[]) {
			dimen = (int[]) values[index];
			if (dimen.length <= 1) {
				dimen = dft;
			}
		}
		return dimen;
	}

	/**
	 * Return String at specified position
	 * 
	 * @param values
	 * @param index
	 * @param dft
	 * @return
	 */
	public static final String getString(Object[] values, int index, String dft) {
		// index must not be negative, or the array access throws.
		String value = dft;
		if (values != null && values.length > index && values[index] != null
				&& values[index] instanceof String) {
			value = (String) values[index];
		}
		return value;
	}

	/**
	 * Return boolean at specified position
	 * 
	 * @param values
	 * @param index
	 * @param dft
	 * @return
	 */
	public static final boolean getBoolean(Object[] values, int index,
			boolean dft) {
		boolean flag = dft;
		if (values != null && values.length > index && values[index] != null
				&& values[index] instanceof Boolean) {
			flag = (Boolean) values[index];
		}
		return flag;
	}

	/**
	 * Return object at specified position
	 * 
	 * @param values
	 * @param index
	 * @param dft
	 * @return
	 */
	public static final Object getObject(Object[] values, int index, Object dft) {
		// Unlike the typed getters, this returns any non-null value with no type check.
		return (values != null && values.length > index && values[index] != null ? values[index]
				: dft);
	}

}
