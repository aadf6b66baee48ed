package com.image.transform;

/**
 * Base transformation.
 */
public abstract class Transformation<T> {

    /**
     * Transform the base image.
     *
     * @return transformed image
     */
    public abstract T get();


}
