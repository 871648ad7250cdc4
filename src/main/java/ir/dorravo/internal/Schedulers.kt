/*
 * Short helpers over the io, cpu and ui schedulers of MetrixSchedulers. The no-argument forms
 * return a scheduler for use with RxJava operators. The others run a block once, either at once or
 * after a delay, and return a Disposable whose disposal cancels work that has not yet started.
 */
package ir.dorravo.internal

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import ir.dorravo.providers.core.MetrixSchedulers
import ir.dorravo.storage.Time
import java.util.concurrent.TimeUnit

fun ioThread(): Scheduler = MetrixSchedulers.io
fun cpuThread(): Scheduler = MetrixSchedulers.cpu
fun uiThread(): Scheduler = MetrixSchedulers.ui

fun ioThread(f: () -> Unit): Disposable = MetrixSchedulers.io.scheduleDirect(f)

fun cpuThread(f: () -> Unit): Disposable = MetrixSchedulers.cpu.scheduleDirect(f)
fun uiThread(f: () -> Unit): Disposable = MetrixSchedulers.ui.scheduleDirect(f)

/**
 * The delay is passed as delay.millis with MILLISECONDS, so a Time whose millis is 1500 runs f no
 * earlier than 1.5 seconds later.
 */
fun ioThread(delay: Time, f: () -> Unit): Disposable =
    MetrixSchedulers.io.scheduleDirect(f, delay.millis, TimeUnit.MILLISECONDS)

fun cpuThread(delay: Time, f: () -> Unit): Disposable =
    MetrixSchedulers.cpu.scheduleDirect(f, delay.millis, TimeUnit.MILLISECONDS)

fun uiThread(delay: Time, f: () -> Unit): Disposable =
    MetrixSchedulers.ui.scheduleDirect(f, delay.millis, TimeUnit.MILLISECONDS)
