package com.quarozo.getout;

/**
 * A 2D vector for the virtual pad's direction.
 */
public class Vector2 
{
	public float x;
	public float y;

	public Vector2(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Scales this vector to length 1; a zero vector stays zero.
	 */
	public Vector2 nor()
	{
		float len = (float) Math.sqrt(x * x + y * y);
		if (len != 0) {
			x /= len;
			y /= len;
		}
		return this;
	}
}
