/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.zentazo.fskzhb.model.home;

public class HomeItem  {

}
