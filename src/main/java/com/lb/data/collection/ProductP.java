/*
 * Empty serializable type: instances carry no state of their own.
 */
package com.lb.data.collection;

import java.io.Serializable;

public class ProductP implements Serializable {
}
