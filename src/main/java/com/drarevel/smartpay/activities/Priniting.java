package com.drarevel.smartpay.activities;

// only constructed by the pay screens; it holds nothing
public class Priniting {
}
