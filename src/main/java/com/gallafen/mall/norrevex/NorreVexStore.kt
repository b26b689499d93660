/*
 * Stores native component installs under rootDirectory/<componentId>: versioned libs directories
 * described by a manifest, an active.properties pointer, per-process load.pending markers, and
 * quarantine records. Every metadata write goes through storePropertiesAtomically, which writes
 * and syncs a temporary file and then renames it over the target. A component is resolved by
 * reading the active pointer, then checking that the manifest in that version's libs directory
 * names the same id, version and abi. A marker written by markProcessLoading and not removed by
 * clearLoadPending is turned into a quarantine record by recoverInterruptedLoad. withComponentLock
 * holds a file lock per component, so processes run its block one at a time.
 */
package com.gallafen.mall.norrevex

import com.gallafen.mall.norrevex.api.NorreVexAbi
import com.gallafen.mall.norrevex.api.NorreVexArtifact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.Properties
import java.util.UUID
import kotlin.io.deleteRecursively
import kotlin.io.use

/**
 * Process-shared filesystem store.
 *
 * Multiple app processes may use this store at the same time.  Active-version
 * updates are written through a temporary file and swapped in by rename.
 * Installation/quarantine metadata is written the same way so one process never
 * observes a half-written checksum or state.
 */
internal class NorreVexStore(private val rootDirectory: File) {
    init {
        // Writes also create their own parent directories, so a failed mkdirs here shows up later
        // as a false return or a null read.
        if (!rootDirectory.exists()) rootDirectory.mkdirs()
    }

    /**
     * Stores only the version and abi name. loadActiveComponent resolves them through the
     * manifest, so this pointer is only useful once that libs directory holds a matching manifest.
     */
    fun markActive(component: NorreVexInstalledComponent): Boolean {
        val properties = Properties().apply {
            setProperty("version", component.version)
            setProperty("abi", component.abi.name)
        }
        return storePropertiesAtomically(
            File(componentDir(component.componentId), "active.properties"),
            properties,
        )
    }

    /**
     * One marker file per processMarkerId, so processes do not overwrite each other.
     * recoverInterruptedLoad reads only version and abi; the timestamp is not read by this class.
     */
    fun markProcessLoading(
        component: NorreVexInstalledComponent,
        processMarkerId: String,
    ): Boolean {
        val properties = Properties().apply {
            setProperty("version", component.version)
            setProperty("abi", component.abi.name)
            setProperty("updatedAtMillis", System.currentTimeMillis().toString())
        }
        return storePropertiesAtomically(
            processMarkerFile(component.componentId, processMarkerId),
            properties,
        )
    }

    /**
     * The manifest goes into the staging directory first, so the directory arrives at its target
     * already described. findInstalledComponent only looks in libsDirectory, so
     * installed.directory must be that path for the result to be found.
     */
    fun installStagedComponent(stagingDirectory: File, installed: NorreVexInstalledComponent): Boolean {
        val manifestStored = writeManifest(stagingDirectory, installed.copy(directory = stagingDirectory))
        if (!manifestStored) return false
        val target = installed.directory
        val parent = target.parentFile
        parent?.mkdirs()
        // The random suffix keeps this backup apart from any earlier backup left at the same
        // target.
        val backup = File(parent, target.name + ".backup." + UUID.randomUUID())
        // The old directory is moved aside rather than merged. If that move fails, the target is
        // untouched and staging keeps its new manifest.
        if (target.exists() && !target.renameTo(backup)) return false
        val moved = stagingDirectory.renameTo(target)
        if (!moved) {
            // Puts the previous install back so the target is not left missing after a failed
            // move.
            if (backup.exists()) backup.renameTo(target)
            return false
        }
        if (backup.exists()) backup.deleteRecursively()
        return true
    }

    fun loadActiveComponent(componentId: String): NorreVexInstalledComponent? {
        val properties = loadProperties(File(componentDir(componentId), "active.properties")) ?: return null
        // A blank or absent version counts as no active component.
        val version = properties.getProperty("version")?.takeIf { it.isNotBlank() } ?: return null
        // An abi name that is not an enum constant makes valueOf throw, which becomes null here.
        val abi = runCatching { NorreVexAbi.valueOf(properties.getProperty("abi").orEmpty()) }
            .getOrNull() ?: return null
        return findInstalledComponent(componentId, version, abi)
    }

    fun findInstalledComponent(
        componentId: String,
        version: String,
        abi: NorreVexAbi,
    ): NorreVexInstalledComponent? {
        val component = readManifest(libsDirectory(componentId, version, abi)) ?: return null
        // Rejects a manifest whose fields do not match the path it was found under, for example
        // one copied into another version's directory.
        if (component.componentId != componentId ||
            component.version != version ||
            component.abi != abi
        ) {
            return null
        }
        return component
    }

    /**
     * If the pending-load marker of this process is still present, the previous
     * load did not complete: the recorded version/abi is quarantined and the
     * marker is removed.
     */
    fun recoverInterruptedLoad(componentId: String, processMarkerId: String) {
        val markerFile = processMarkerFile(componentId, processMarkerId)
        // No marker means the last load in this process id either finished (clearLoadPending) or
        // never started.
        val marker = loadProperties(markerFile) ?: return
        val version = marker.getProperty("version").orEmpty()
        val abi = marker.getProperty("abi").orEmpty()
        // A marker missing version or abi is still deleted, just without a quarantine record.
        if (version.isNotBlank() && abi.isNotBlank()) {
            // The abi is stored by enum name, so version 1.4 with abi name A lands in
            // quarantine/1.4_A.properties, which isQuarantined checks via abi.name.
            writeQuarantineRecord(componentId, version, abi, "previous_process_load_incomplete")
        }
        markerFile.delete()
    }

    fun clearLoadPending(componentId: String, processMarkerId: String) {
        processMarkerFile(componentId, processMarkerId).delete()
    }

    fun deleteDirectory(directory: File) {
        if (directory.exists()) directory.deleteRecursively()
    }

    /**
     * Deletes every version directory of the component whose name is not in
     * keepVersions.
     */
    fun pruneVersions(componentId: String, keepVersions: Set<String>) {
        // Names under versions/ are version strings (see libsDirectory). An empty keepVersions
        // deletes them all, and a missing directory makes listFiles return null, which becomes an
        // empty list. Staging and quarantine are not touched.
        val versionsDirectory = File(componentDir(componentId), "versions")
        versionsDirectory.listFiles().orEmpty().forEach { child ->
            if (child.name !in keepVersions) child.deleteRecursively()
        }
    }

    /**
     * The UUID keeps concurrent stagings of the same version and abi apart. Staging sits inside
     * the component directory, so installStagedComponent can move it with a rename.
     */
    fun createStagingDirectory(componentId: String, version: String, abi: NorreVexAbi): File {
        val directory = File(
            componentDir(componentId),
            "staging/${version}_${abi.directoryName}_${UUID.randomUUID()}",
        )
        directory.mkdirs()
        return directory
    }

    // 跨进程互斥：在组件目录的 install.lock 上持有文件锁执行 block。
    suspend fun <T> withComponentLock(componentId: String, block: suspend () -> T): T =
        withContext(Dispatchers.IO) {
            // FileChannel.lock blocks until the lock is free. A nested call for the same component
            // within one JVM throws OverlappingFileLockException instead of waiting.
            val dir = componentDir(componentId).apply { mkdirs() }
            RandomAccessFile(File(dir, "install.lock"), "rw").channel.use { channel ->
                // 无超时；进程退出时文件锁由内核自动释放。
                channel.lock().use { block() }
            }
        }

    /**
     * Only the file's presence matters; the stored reason is never read back.
     */
    fun isQuarantined(componentId: String, version: String, abi: NorreVexAbi): Boolean {
        return quarantineRecordFile(componentId, version, abi.name).isFile
    }

    fun quarantine(componentId: String, version: String, abi: NorreVexAbi, reason: String) {
        writeQuarantineRecord(componentId, version, abi.name, reason)
    }

    /**
     * Versions and install targets share this layout: versions/<version>/<abi.directoryName>/libs.
     */
    fun libsDirectory(componentId: String, version: String, abi: NorreVexAbi): File {
        return File(
            componentDir(componentId),
            "versions/$version/${abi.directoryName}/libs",
        )
    }

    private fun componentDir(componentId: String): File {
        return File(rootDirectory, componentId)
    }

    private fun processMarkerFile(componentId: String, processMarkerId: String): File {
        return File(componentDir(componentId), "load.pending.$processMarkerId")
    }

    private fun writeQuarantineRecord(
        componentId: String,
        version: String,
        abi: String,
        reason: String,
    ) {
        val properties = Properties().apply {
            setProperty("version", version)
            setProperty("abi", abi)
            setProperty("reason", reason)
            setProperty("updatedAtMillis", System.currentTimeMillis().toString())
        }
        storePropertiesAtomically(quarantineRecordFile(componentId, version, abi), properties)
    }

    private fun quarantineRecordFile(
        componentId: String,
        version: String,
        abi: String,
    ): File {
        // Uses the abi name as given, not directoryName, unlike the libs path.
        return File(componentDir(componentId), "quarantine/${version}_$abi.properties")
    }

    /**
     * Artifacts are flattened into indexed keys counted by artifactCount. The url is not stored,
     * and readManifest restores it as an empty string.
     */
    private fun writeManifest(directory: File, component: NorreVexInstalledComponent): Boolean {
        val properties = Properties().apply {
            setProperty("componentId", component.componentId)
            setProperty("version", component.version)
            setProperty("jniContractVersion", component.jniContractVersion.toString())
            setProperty("abi", component.abi.name)
            setProperty("artifactCount", component.artifacts.size.toString())
            component.artifacts.forEachIndexed { index, artifact ->
                setProperty("artifact.$index.fileName", artifact.fileName)
                setProperty("artifact.$index.size", artifact.size.toString())
                setProperty("artifact.$index.sha256", artifact.sha256)
                setProperty("artifact.$index.signature", artifact.signature)
                setProperty("artifact.$index.publicKeyId", artifact.publicKeyId)
                setProperty("artifact.$index.loadOrder", artifact.loadOrder.toString())
            }
        }
        return storePropertiesAtomically(
            File(directory, "manifest.properties"),
            properties,
        )
    }

    private fun readManifest(directory: File): NorreVexInstalledComponent? {
        val properties = loadProperties(File(directory, "manifest.properties")) ?: return null
        return try {
            // A missing or non-numeric count, size, loadOrder or contract version throws, and the
            // catch below turns the whole manifest into null.
            val count = properties.getProperty("artifactCount").toInt()
            val artifacts = (0 until count).map { index ->
                NorreVexArtifact(
                    fileName = properties.getProperty("artifact.$index.fileName"),
                    url = "",
                    size = properties.getProperty("artifact.$index.size").toLong(),
                    sha256 = properties.getProperty("artifact.$index.sha256"),
                    signature = properties.getProperty("artifact.$index.signature"),
                    publicKeyId = properties.getProperty("artifact.$index.publicKeyId"),
                    loadOrder = properties.getProperty("artifact.$index.loadOrder").toInt(),
                )
            }
            NorreVexInstalledComponent(
                componentId = properties.getProperty("componentId"),
                version = properties.getProperty("version"),
                jniContractVersion = properties.getProperty("jniContractVersion").toInt(),
                abi = NorreVexAbi.valueOf(properties.getProperty("abi")),
                artifacts = artifacts,
                directory = directory,
            )
        } catch (_: Exception) {
            null
        }
    }

    private fun loadProperties(file: File): Properties? {
        // Anything that is not a regular file, or fails to parse, reads as null rather than
        // throwing.
        if (!file.isFile) return null
        return try {
            FileInputStream(file).use { input ->
                Properties().apply { load(input) }
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Writes through a temporary file and replaces the target with backup-based
     * recovery.
     */
    private fun storePropertiesAtomically(file: File, properties: Properties): Boolean {
        // The temporary and backup names are fixed suffixes of the target name, in the target's
        // own directory, so each rename stays within one directory.
        val temporary = File(file.parentFile, file.name + ".tmp")
        val backup = File(file.parentFile, file.name + ".backup")
        try {
            file.parentFile?.mkdirs()
            FileOutputStream(temporary).use { output ->
                properties.store(output, null)
                // Syncing before the rename means the name never points at contents that are still
                // only in buffers.
                output.fd.sync()
            }
        } catch (_: Exception) {
            return false
        }

        try {
            // Where rename replaces an existing target in one step, the name is never absent.
            if (temporary.renameTo(file)) return true
            // Fallback for systems where rename will not replace an existing file: clear any stale
            // backup, move the current file aside, then move the new one in.
            if (backup.exists() && !backup.delete()) return false
            if (file.exists() && !file.renameTo(backup)) return false
            val moved = temporary.renameTo(file)
            if (moved) {
                // Once the new file is in place the backup is no longer needed; a failed delete
                // here still counts as success.
                if (backup.exists()) backup.delete()
                return true
            }
            // Best-effort recovery so a failed swap cannot leave the previous
            // durable state stranded under the backup name.
            if (backup.exists()) backup.renameTo(file)
            // Removes the unused new contents so the next write starts clean.
            temporary.delete()
            return false
        } catch (_: Exception) {
            return false
        }
    }

}
