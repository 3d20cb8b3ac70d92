/*
 * Routes account events to at most one listener per kind, each held in its own slot on a shared
 * singleton. Callers register with a set method, fire events with a notify method that maps an
 * enum constant to one callback, and detach with a clear method. Every read and write of a slot
 * locks on this object, so callbacks run on the caller's thread while the lock is held. A notify
 * call with no listener set does nothing.
 */
package com.quavivik.ralnotor.module.account

import com.quavivik.ralnotor.account.optional.OptionalInfo
import listener.CompletelyListener
import listener.OperationListener
import listener.OptionalListener
import listener.SimpleListener

object AccountListenerManager {
    
    enum class OptionalType {
        PAGE_START, PAGE_SELECT, PAGE_EMPTY, PAGE_BACK
    }
    
    enum class OperationType {
        BLOCK, FAILURE, SUCCESS
    }
    
    enum class CompletelyType {
        BACK, ENTER
    }
    
    /**
     * A set call replaces the previous listener rather than adding to a list, so only the latest
     * registration receives events.
     */
    private var optionalListener: OptionalListener? = null
    fun setOptionalListener(optionalListener: OptionalListener?) {
        synchronized(this) { this.optionalListener = optionalListener }
    }
    
    fun clearOptionalListener() {
        synchronized(this) { optionalListener = null }
    }
    
    /**
     * 发送
     */
    fun notifyOptional(
        type: OptionalType,
        state: Int = 0,
        info: OptionalInfo? = null
    ) {
        synchronized(this) {
            when (type) {
                OptionalType.PAGE_START -> optionalListener?.onStart()
                // A null info is replaced by a new OptionalInfo, so onSelect never receives null,
                // and state is 0 unless the caller passes one.
                OptionalType.PAGE_SELECT -> optionalListener?.onSelect(state, info ?: OptionalInfo())
                OptionalType.PAGE_EMPTY -> optionalListener?.onEmpty()
                OptionalType.PAGE_BACK -> optionalListener?.onBack()
            }
        }
    }
    
    private var operationListener: OperationListener? = null
    fun setOperationListener(operationListener: OperationListener?) {
        synchronized(this) { this.operationListener = operationListener }
    }
    
    fun clearOperationListener() {
        synchronized(this) { operationListener = null }
    }
    
    /**
     * 发送
     */
    fun notifyOperation(
        type: OperationType,
        code: Int? = null,
        message: String? = null
    ) {
        synchronized(this) {
            when (type) {
                // Code and message pass through unchanged and are null when omitted, and SUCCESS
                // ignores them.
                OperationType.BLOCK -> operationListener?.onBlock(code, message)
                OperationType.FAILURE -> operationListener?.onFailure(code, message)
                OperationType.SUCCESS -> operationListener?.onSuccess()
            }
        }
    }
    
    private var completelyListener: CompletelyListener? = null
    fun setCompletelyListener(completelyListener: CompletelyListener?) {
        synchronized(this) { this.completelyListener = completelyListener }
    }
    
    fun clearCompletelyListener() {
        synchronized(this) { completelyListener = null }
    }
    
    /**
     * 发送
     */
    fun notifyCompletely(type: CompletelyType) {
        // The callback runs inside the lock. The monitor is reentrant, so it may call back into
        // this object, but other threads calling any method here wait until it returns.
        synchronized(this) {
            when (type) {
                CompletelyType.BACK -> completelyListener?.onBack()
                CompletelyType.ENTER -> completelyListener?.onEnter()
            }
        }
    }
    
    private var simpleListener: SimpleListener? = null
    fun setSimpleListener(simpleListener: SimpleListener?) {
        synchronized(this) { this.simpleListener = simpleListener }
    }
    
    fun clearSimpleListener() {
        synchronized(this) { simpleListener = null }
    }
    
    /**
     * 发送
     */
    fun notifySimple() {
        synchronized(this) { simpleListener?.onSimple() }
    }
    
}
