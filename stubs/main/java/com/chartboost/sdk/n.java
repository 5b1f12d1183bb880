/*
 * Stand-in for the Chartboost ad SDK's delegate: every callback does nothing, and every "should"
 * question answers yes.
 */
package com.chartboost.sdk;

public class n {
	public void a(String location, int reward) {
	}

	public void a(String location, com.chartboost.sdk.c.a_2.a_3 error) {
	}

	public void a(String location, com.chartboost.sdk.c.a_2.b error) {
	}

	public boolean a(String location) {
		return true;
	}

	public void b(String location, com.chartboost.sdk.c.a_2.b error) {
	}

	public boolean b(String location) {
		return true;
	}

	public void c(String location) {
	}

	public void c(String location, com.chartboost.sdk.c.a_2.b error) {
	}

	public void d(String location) {
	}

	public void e(String location) {
	}

	public void f(String location) {
	}

	public void g(String location) {
	}

	public boolean h(String location) {
		return true;
	}

	public boolean i(String location) {
		return true;
	}

	public void j(String location) {
	}

	public void k(String location) {
	}

	public void l(String location) {
	}

	public void m(String location) {
	}

	public void n(String location) {
	}

	public boolean o(String location) {
		return true;
	}

	public void p(String location) {
	}

	public void q(String location) {
	}

	public void r(String location) {
	}

	public void s(String location) {
	}

	public void t(String location) {
	}

	public void u(String location) {
	}
}
