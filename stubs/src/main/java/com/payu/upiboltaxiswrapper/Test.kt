// Stand-in for PayU's Axis wrapper (com.payu.upiboltaxiswrapper.Test); the product only checks that the class exists by name.
package com.payu.upiboltaxiswrapper

class Test
