/*
 * BaseSortModel subclass that makes cloning callable from outside through cloneModel.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

public class SimpleActionModel extends BaseSortModel{

    public SimpleActionModel(){

    }

    /**
     * Object.clone succeeds only when the class implements Cloneable; otherwise the exception
     * passes out through cloneModel.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Object cloneModel() throws CloneNotSupportedException{
        return this.clone();
    }

}
